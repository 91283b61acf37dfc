/*
 * Holds one Districts row; only id and name have getters. Children are found by their upid
 * matching a parent's id.
 */
package com.platform.maimaidian.bean;

/**
 * 地区表Districts（maimaidian.db）的一行
 */
public class Districts {

	private int id;
	private int upid;
	private String name;
	private int level;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
