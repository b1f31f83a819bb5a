/*
 * Writes one message to the system log at info level.
 */
package com.lornera.passengersystem.common;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	/** info 级别日志 */
	public static void I(String tag, String msg) {
		Log.i(tag, msg);
	}
}
