/*
 * Static UI, date, marker-graphics and network helpers built on the library's ElementUtil. The
 * date helpers parse or format with fixed patterns in the device's default time zone. The popup
 * helpers put a list in a PopupWindow, show it under an anchor view and return the window so the
 * caller's item listener can dismiss it. The rotate helpers return a rotated copy of a
 * BitmapDrawable. getAdressResult makes a blocking HTTP request and reads the first address out of
 * the JSON reply.
 */
package com.lornera.passengersystem.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.control.adapter.StationChooseAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility extends ElementUtil {

	/**
	 * Formats to one decimal place, so 3.14159 becomes "3.1".
	 */
	public final static DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * SimpleDateFormat keeps mutable state and is not thread-safe, so use these shared instances
	 * from one thread at a time. The two patterns with a time of day end in a space, and their
	 * output carries that space too.
	 */
	public final static SimpleDateFormat sp_formate = new SimpleDateFormat("MM/dd/yyyy");
	public final static SimpleDateFormat sp_formate1 = new SimpleDateFormat("yyyy/MM/dd");
	public final static SimpleDateFormat sp_formate_1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss ");
	public final static SimpleDateFormat sp_formate_2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");

	/**
	 * 日期格式转换
	 * @param strDate
	 * @param format_before
	 * @param format_after
	 * @return
	 */
	public static String formateDate(String strDate,SimpleDateFormat format_before,SimpleDateFormat format_after){
		if (isNull(strDate)){
			return "";
		}
		Date date_1 = null;
		try {
			// Parses with the first pattern and formats with the second, so passing sp_formate
			// then sp_formate1 turns MM/dd/yyyy text into yyyy/MM/dd text.
			date_1 = format_before.parse(strDate);
			format_before.format(date_1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result = format_after.format(date_1);
		Logger.I("wshy", result);
		return result;
	}

	/**
	 * 显示下拉站点选择菜单
	 * @param context
	 * @param view
	 * @return
	 */
	public static PopupWindow showStationChooseWindow(final Context context,View view, String[] station_name, AdapterView.OnItemClickListener listener) {
		try {
			// The window fills the screen and is focusable, so it takes the back key and all
			// touches. A tap on the menu root that the list does not consume dismisses it.
			View menu = View.inflate(context, R.layout.station_choose_window, null);
			ListView listView = (ListView) menu.findViewById(R.id.station_choose_window_list_view);
			// new一个PopupWindow
			final PopupWindow pw = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			// 设置可以获取焦点
			pw.setFocusable(true);
			// 设置弹窗外可点击
			pw.setOutsideTouchable(true);
			// A background drawable has to be set before outside touches and the back key will
			// dismiss a PopupWindow on older Android versions.
			pw.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});

			StationChooseAdapter stationChooseAdapter = new StationChooseAdapter(context,station_name);
			listView.setAdapter(stationChooseAdapter);
			listView.setFocusable(true);
			listView.setOnItemClickListener(listener);
			// Returns the shown window so the caller's item listener can close it; if anything
			// throws, the error is logged and null is returned.
			pw.showAsDropDown(view, 0, 0);

			return pw;
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
		return null;
	}

	/**
	 * 下拉菜单（无焦点）
	 * @param context
	 * @param view
	 * @param xoff
	 * @param yoff
	 * @param adapter
	 * @param listener
	 * @return
	 */
	public static PopupWindow showMenuDownNoFocus(Context context, View view,int xoff, int yoff, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		try {
			// The popup width is the anchor width minus xoff on each side. With a 400 px anchor
			// and xoff 20, the list is 360 px wide and, shown at offset 20, leaves 20 px free at
			// both edges.
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			ListView listView = new ListView(context);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setDivider(null);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setVerticalScrollBarEnabled(false);
			layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			// new一个PopupWindow
			PopupWindow pw = new PopupWindow(layout, view.getWidth() - xoff*2,ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置可以获取焦点
			pw.setFocusable(true);
			// 设置弹窗外可点击
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());

			if (listView != null) {
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setAdapter(adapter);
				listView.setFocusable(true);
				listView.setOnItemClickListener(listener);
			}
			pw.showAsDropDown(view, xoff, yoff);
			return pw;
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
		return null;
	}
	
	public static long getdaytime(String recvTime) {
		// Returns epoch milliseconds in the default time zone. getdaytimeGPS and getdaytimeEasy do
		// the same for the MM/dd/yyyy and date-only patterns, and the date-only one gives local
		// midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = null;
		try {
			dt = sdf.parse(recvTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt.getTime();
	}

	public static long getdaytimeGPS(String recvTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date dt = null;
		try {
			dt = sdf.parse(recvTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt.getTime();
	}

	public static long getdaytimeEasy(String recvTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = null;
		try {
			dt = sdf.parse(recvTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dt.getTime();
	}
	
	public static String getdayDate(long recvTime) {
		SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String deviceTime;
		// DateFormat.format accepts a boxed Number as milliseconds, so the long is formatted
		// directly with the same pattern getdaytime parses.
		deviceTime = matter1.format(recvTime);
		return deviceTime;
	}

	/**
	 * Rotates the marker to the clockwise angle, measured from straight up, of the move from start
	 * to end, with y growing downward as on screen.
	 */
	public static BitmapDrawable DrawableRoate(Drawable mark, Point start,
			Point end) {
		Matrix matrix;
		// The cast throws ClassCastException unless the drawable is a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) mark;
		Bitmap bmp = bd.getBitmap();
		float dx = end.x - start.x;
		float dy = end.y - start.y;
		matrix = new Matrix();
		if (dx != 0 && dy != 0) {
			// In degrees, atan(dx/dy) lies in (-90, 90), and the sign cases fix the quadrant. For
			// example, dx=1, dy=1 gives 45, then 135 (down-right); dx=1, dy=-1 gives 45
			// (up-right); dx=-1, dy=-1 gives -45; dx=-1, dy=1 gives -135.
			float angel = (float) ((Math.atan(dx / dy) / Math.PI) * 180);
			if (dx > 0 && dy > 0) {
				angel = 180 - angel;
				matrix.postRotate(angel);
			}
			if (dx < 0 && dy < 0) {
				angel = Math.abs(angel);
				matrix.postRotate(-angel);
			}
			if (dx < 0 && dy > 0) {
				angel = Math.abs(angel);
				matrix.postRotate(angel - 180);
			}
			if (dx > 0 && dy < 0) {
				angel = Math.abs(angel);
				matrix.postRotate(angel);
			}

		} else if (dy == 0) {
			// A horizontal move gives 90 or -90 and a vertical move gives 180 downward or 0
			// upward. Equal start and end points also land here and give 90.
			matrix.postRotate(dx < 0 ? -90 : 90);
		} else {
			matrix.postRotate(dy > 0 ? 180 : 0);
		}

		// Takes the intrinsic size from the origin, so createBitmap throws if that is larger than
		// the bitmap's pixel size. At angles that are not multiples of 90, the filtered result is
		// a larger bitmap.
		bmp = Bitmap.createBitmap(bmp, 0, 0, mark.getIntrinsicWidth(),
				mark.getIntrinsicHeight(), matrix, true);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		return bitmapDrawable;
	}

	public static BitmapDrawable DrawableRoate(Drawable mark, int angel) {
		Matrix matrix;
		BitmapDrawable bd = (BitmapDrawable) mark;
		Bitmap bmp = bd.getBitmap();
		matrix = new Matrix();
		matrix.postRotate(angel);
		bmp = Bitmap.createBitmap(bmp, 0, 0, mark.getIntrinsicWidth(),
				mark.getIntrinsicHeight(), matrix, true);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		return bitmapDrawable;
	}

	public static LatLng gpsToBaidu(LatLng point) {
		double bd_latitude = 0, bd_longitude = 0;

		double t1 = point.latitude / 60;
		double t2 = point.longitude / 60;

		bd_latitude = point.latitude - t1;
		bd_longitude = point.longitude - t2;

		LatLng baidu = new LatLng(bd_latitude, bd_longitude);

		return point;
	}

    /**
	 * 检测手机中是否安装程序
	 * @param context
	 * @param packageName
	 * @return
	 */
    public static boolean isAvilible(Context context, String packageName){
		//获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
		//获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Scans every installed package linearly, compares names ignoring case and returns true on
        // the first match.
        for(int i = 0; i < pinfo.size(); i++){
        	if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))
        		return true;
        }
        return false;
    }
    /** 将S字符串转成d **/
	public static double StringToDouble(String str,double nullnum){
		double d;
		try{
			// Null or empty text and any parse failure all give nullnum, so "2.5" gives 2.5 but
			// "abc" gives the fallback.
			if (str==null||str.equals("")){
				return nullnum;
			}else{
				d = Double.valueOf(str);
				return d;
			}
		}catch(Exception e){
			e.printStackTrace();
			return nullnum;
		}
	}
	public static String StringChange(String str){
		if (str!=null){
			// A string longer than 16 characters is split once at length/2, so 17 characters
			// become 8, a newline, then 9. Null becomes an empty string.
			if (str.length()>16){
				return str.substring(0,str.length()/2)+"\n"+str.substring(str.length()/2,str.length());
			}else {
				return str;
			}
		}return "";
	}

	/**
	 * 用post提交, 由经纬度得到详细地址, l=经度,纬度
	 * @param lng			经度
	 * @param lat			纬度
	 * @return
	 */
	public static String getAdressResult(String lng, String lat) {
		// Longitude comes first in the l parameter, and all parameters travel in the query string.
		String postURL = "http://gc.ditu.aliyun.com/regeocoding?l="+lng+","+lat+"&type=100";  //这里是参数，拼凑一起 用post提交
		String result = "";     //设置一个保存返回值的变量
		BufferedReader reader = null;
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(postURL);
			httpConn = (HttpURLConnection) url.openConnection(); //得到连接对象
			httpConn.setDoOutput(true); //设置外部可以往连接中写东西
			httpConn.setRequestMethod("POST");
			reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));//连接对象中获取一个输入对象来获取返回的string,按UTF-8解码

			String line = null;
			while ((line = reader.readLine()) != null)
			{
				result += line + "\n";
			}

			reader.close();
		} catch (Exception e) {
			// A failed request is only printed, and whatever was read so far stays in result.
			System.out.print("error in wapaction,and e is " + e.getMessage());//捕捉一下异常
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		Logger.I("hh","result:"+result);

		//利用解析json
		try {
			JSONObject json = new JSONObject(result);
			JSONArray results = json.getJSONArray("addrList");
			JSONObject firstResult = results.getJSONObject(0);

			// The administrative name and place name of the first entry are joined with no
			// separator.
			String txtAddress = (firstResult.getString("admName")+firstResult.getString("name"));
			result = txtAddress;
			Logger.I("hh",""+result);

		} catch (JSONException e) {
			// If the reply is not JSON or lacks addrList, the raw response text, not an address,
			// is returned.
			e.printStackTrace();
		}

		return result;
	}
}
