/*
 * Gson target for the login reply, adding the user ID to the shared code and msg fields.
 */
package com.lornera.passengersystem.domain;

/**
 * 登录应答：用户ID。
 */
public class AccountParseBean extends BaseParseBean {
	/**
	 * Stays 0 when the reply omits it, because Gson leaves missing int fields at their default.
	 */
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
