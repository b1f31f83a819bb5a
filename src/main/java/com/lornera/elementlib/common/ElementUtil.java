/*
 * Static helpers for screens: blank-string checks, typed reads and writes on one private
 * SharedPreferences file, density conversions, screen and status-bar sizes, the running version
 * name, a direct-call intent, and a dropdown PopupWindow wrapped around a ListView. No method
 * keeps state between calls. Every preference method opens the same file through mainSP, so a
 * value saved by one is read by the others. Failures in the version lookup and in building the
 * popup are logged through LogTool and become "" or null.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 通用工具：空串判断、主 SharedPreferences、尺寸换算、屏幕信息、版本号、拨号、下拉菜单
 */
public class ElementUtil {

	public static final String TAG = "ElementUtil";

	/** 主 SharedPreferences 文件名 */
	private static final String MAIN_SP = "main";

	/** null 或去掉首尾空白后为空串 */
	public static boolean isNull(String str) {
		// Whitespace-only input such as "  " counts as empty, because trim runs before the length
		// check.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	private static SharedPreferences mainSP(Context context) {
		return context.getSharedPreferences(MAIN_SP, Context.MODE_PRIVATE);
	}

	/** 取字符串，没有时返回 "" */
	public static String getStringFromMainSP(Context context, String key) {
		return mainSP(context).getString(key, "");
	}

	public static void saveStringToMainSP(Context context, String key, String value) {
		// commit writes to storage before returning on the calling thread, so a read right after
		// sees the value.
		mainSP(context).edit().putString(key, value).commit();
	}

	public static int getIntFromMainSP(Context context, String key, int defValue) {
		return mainSP(context).getInt(key, defValue);
	}

	public static void saveIntToMainSP(Context context, String key, int value) {
		mainSP(context).edit().putInt(key, value).commit();
	}

	public static void removeValueFromMainSP(Context context, String key) {
		mainSP(context).edit().remove(key).commit();
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest: 11 dp at density 1.5 gives 16.5 + 0.5
		// = 17.0, so 17 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** px 转 dp */
	public static int px2dip(Context context, float pxValue) {
		// Same rounding in reverse: 17 px at density 1.5 gives 11.33 + 0.5, cast to 11 dp.
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 以 mdpi 为基准的像素按本机屏幕密度换算 */
	public static int px2px(Context context, int pxValue) {
		// Same arithmetic as dip2px but takes an int: 100 px at density 2.0 gives 200.
		return (int) (pxValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 状态栏高度，取不到时为 0 */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the system dimen is not found, and the next line maps that
		// to a height of 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** 当前版本名，取不到时为 "" */
	public static String getCurrentVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName in the package info can be null, so it is replaced by "" to keep the
			// documented result.
			return name == null ? "" : name;
		} catch (Exception e) {
			LogTool.e(TAG, e);
			return "";
		}
	}

	/** 直接拨打电话 */
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// NEW_TASK lets the call start from a non-Activity context such as the application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 下拉菜单（可获取焦点），显示在 view 下方，宽度为 view 宽度减去两边 xoff
	 */
	public static PopupWindow showMenuDown(Context context, View view, int xoff, int yoff, BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		try {
			ListView listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setDivider(null);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setVerticalScrollBarEnabled(false);
			listView.setAdapter(adapter);
			listView.setFocusable(true);
			listView.setOnItemClickListener(listener);
			// 可获取焦点，点弹窗外或按返回键关闭
			PopupWindow pw = new PopupWindow(listView, view.getWidth() - xoff * 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pw.setOutsideTouchable(true);
			// A non-null background is set together with outside-touchable, and the popup still
			// looks transparent.
			pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pw.showAsDropDown(view, xoff, yoff);
			return pw;
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
		// Reached only when building or showing the popup threw; the caller gets null and no menu
		// is shown.
		return null;
	}
}
