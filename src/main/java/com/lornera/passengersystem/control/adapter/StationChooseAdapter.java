/*
 * Uses the plain text-row adapter unchanged for the plate picker.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;

/**
 * 车牌下拉选择适配器：每个字符串一行文字。
 */
public class StationChooseAdapter extends SettingAdapter {

	public StationChooseAdapter(Context context, String[] items) {
		super(context, items);
	}
}
