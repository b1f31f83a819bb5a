// Stand-in for Baidu's map SDK: its log helper, writing to android.util.Log.
package com.baidu.mapapi.common;

import android.util.Log;

public class Logger {
	public static void logI(String tag, String msg) {
		Log.i(tag, msg);
	}
}
