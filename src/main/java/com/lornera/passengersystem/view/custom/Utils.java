/*
 * Holds a static log-text cache and reads the saved log text from the main SharedPreferences.
 */
package com.lornera.passengersystem.view.custom;

import android.content.Context;

import com.lornera.passengersystem.common.Utility;

/**
 * 日志文字缓存（登录页启动时读入）。
 */
public class Utils {
	/**
	 * Shared across the process; it starts empty and getLogText does not fill it.
	 */
	public static String logStringCache = "";

	/**
	 * 主 SharedPreferences 中保存的日志文字，没有时为 ""。
	 */
	public static String getLogText(Context context) {
		return Utility.getStringFromMainSP(context, "SP_MAIN_LOG_TEXT");
	}
}
