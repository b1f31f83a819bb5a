/*
 * Uses the plain text-row adapter unchanged for dropdown menu entries.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;

/**
 * 下拉菜单适配器：每个字符串一行文字。
 */
public class SpinnerMenuAdapter extends SettingAdapter {

	public SpinnerMenuAdapter(Context context, String[] items) {
		super(context, items);
	}
}
