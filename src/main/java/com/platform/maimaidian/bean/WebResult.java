/*
 * Plain holder for the three strings of an API reply, Code, Msg and Result, each read and written
 * through its getter and setter.
 */
package com.platform.maimaidian.bean;

/**
 * 接口返回的Code、Msg、Result
 */
public class WebResult {

	private String Code;
	private String Msg;
	private String Result;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}
}
