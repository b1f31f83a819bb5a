/*
 * Base for every reply type, holding the code and msg that Gson fills from each JSON reply. A
 * reply without code reads as 0, the same value as success.
 */
package com.lornera.passengersystem.domain;

/**
 * 每个应答都带的字段：code（0 为成功）与 msg。
 */
public class BaseParseBean {
	private int code; // 0 表示成功
	private String msg; // 服务器返回的提示信息

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
