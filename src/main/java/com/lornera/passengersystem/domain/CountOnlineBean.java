/*
 * Response bean that adds an integer count to the fields inherited from BaseParseBean.
 */
package com.lornera.passengersystem.domain;

/**
 * 版本检查（1 有新版本）与在线车辆数的应答。
 */
public class CountOnlineBean extends BaseParseBean {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
