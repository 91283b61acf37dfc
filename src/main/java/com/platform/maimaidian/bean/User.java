/*
 * Holds one saved login record, with setters for name, password and login time and no getters. id
 * is never set here.
 */
package com.platform.maimaidian.bean;

/**
 * 登录用户记录（表User）
 */
public class User {

	private int id;
	private String username;
	private String userpwd;
	private String logintime;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}
}
