/*
 * Logs an exception at error level, using its toString as the message.
 */
package com.lornera.elementlib.common;

import android.util.Log;

/**
 * 日志工具
 */
public class LogTool {

	/** 以 error 级别记录异常及其堆栈 */
	public static void e(String tag, Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
