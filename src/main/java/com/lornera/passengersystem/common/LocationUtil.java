/*
 * Converts points between two map coordinate systems with closed-form formulas, and turns
 * coordinates into an address or a city through the Baidu geocoder web service. getCurrentAddress
 * and getCurrentCity share one path: getJsonLocation fetches the raw JSON, makeResults wraps the
 * "result" object in an array, and a parser reads the first element. The HTTP calls block until
 * the whole response is read, so on Android they must run off the main thread. Failures are
 * printed and become an empty string rather than being thrown.
 */
package com.lornera.passengersystem.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lornera.elementlib.common.LogTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

    private static final String TAG = LocationUtil.class.getSimpleName();
	
	/**
	 * This is the degrees-to-radians factor times 3000, and it sets how fast the small sine and
	 * cosine corrections vary with the coordinate.
	 */
	private static double x_pi = Math.PI * 3000.0 / 180.0;

	/**
	 * 高德坐标转百度坐标
	 * @param latLng
	 * @return
	 */
	public static LatLng gg2bd(LatLng latLng) {
		// Latitude goes first because the double overload takes (lat, lon).
		return gg2bd(latLng.latitude, latLng.longitude);
	}
	
	/**
	 * 高德坐标转百度坐标
	 * @param gg_lat
	 * @param gg_lon
	 * @return
	 */
	public static LatLng gg2bd(double gg_lat, double gg_lon) {
	    double x = gg_lon, y = gg_lat;
	    // Works in polar form: the radius and angle of (lon, lat) are nudged by tiny periodic
	    // terms, then 0.0065 is added to longitude and 0.006 to latitude.
	    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
	    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
	    double bd_lng = z * Math.cos(theta) + 0.0065;
	    double bd_lat = z * Math.sin(theta) + 0.006;
	    return new LatLng(bd_lat, bd_lng);
	}
	
	/**
	 * 百度坐标转高德坐标
	 * @param latLng
	 * @return
	 */
	public static LatLng bd2gg(LatLng latLng) {
		return bd2gg(latLng.latitude, latLng.longitude);
	}
	
	/**
	 * 百度坐标转高德坐标
	 * @param bd_lat
	 * @param bd_lon
	 * @return
	 */
	public static LatLng bd2gg(double bd_lat, double bd_lon) {
	    // Undoes gg2bd in reverse order, removing the fixed offset first and then subtracting the
	    // periodic terms evaluated on the shifted point, so the round trip is close but not exact.
	    double x = bd_lon - 0.0065, y = bd_lat - 0.006;
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
	    double gg_lng = z * Math.cos(theta);
	    double gg_lat = z * Math.sin(theta);
	    return new LatLng(gg_lat, gg_lng);
    }

	public static String getCurrentAddress(Activity activity, String longitude, String latitude) {
		return getCurrentLocation(makeResults(getJsonLocation(activity, longitude, latitude)));
	}
	
	/**
	 * The API key comes from the manifest meta-data; if there is no meta-data or the package
	 * lookup fails, no request is sent and the result stays empty. Lines are joined with no
	 * separator.
	 */
	public static String getJsonLocation(Activity activity, String longitude, String latitude) {
		String result = "";
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				String key = appInfo.metaData
						.getString("com.baidu.lbsapi.API_KEY");
				// The location parameter is built as longitude then latitude, in the order the
				// caller passes them.
				String url = "http://api.map.baidu.com/geocoder?location="
						+ longitude + "," + latitude
						+ "&output=json&key="+key;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					String line = null;
					while ((line = br.readLine()) != null) {
						result += line;
					}
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same request as getJsonLocation but by address. The address is encoded for the query
	 * string.
	 */
	public static String getJsonLatLng(Activity activity, String address) {
		String result = "";
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				String key = appInfo.metaData
						.getString("com.baidu.lbsapi.API_KEY");
				String url = "http://api.map.baidu.com/geocoder?address="
						+ Uri.encode(address)
						+ "&output=json&key="+key;
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					String line = null;
					while ((line = br.readLine()) != null) {
						result += line;
					}
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将 "result" 的对象值包成数组, 便于按 JSONArray 解析
	 */
	private static String makeResults(String jsonString) {
		try {
			// The +8 skips the six letters of result plus its closing quote and colon, so
			// {"status":"OK","result":{...}} becomes {"status":"OK","result":[{...}]}; length()-1
			// drops the final brace and "]}" puts it back.
			String newJsonString = jsonString
					.substring(0, jsonString.indexOf("result") + 8)
					+ "["
					+ jsonString.substring(
							jsonString.indexOf("result") + 8,
							jsonString.length() - 1) + "]}";
			return newJsonString;
		} catch (Exception e) {
            LogTool.e(TAG, e);
		}
		// This is reached when the substring indexes fail, for example on an empty response. The
		// input comes back unchanged and the later getJSONArray call then fails.
		return jsonString;
	}
	
	private static String getCurrentLocation(String locationString) {
		String txtAddress = "";
		try {
			JSONObject json = new JSONObject(locationString);
			JSONArray results = json.getJSONArray("result");
			JSONObject firstResult = results.getJSONObject(0);
			String address = firstResult.getString("formatted_address");
			// The value is discarded, but getString throws if business is missing, and the method
			// then returns an empty string even when formatted_address was present.
			firstResult.getString("business");
			txtAddress = address;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return txtAddress;
	}
	
	/**
	 * Unlike the other members this is an instance method, so callers need a LocationUtil object.
	 */
	public double getDistance(LatLng firstPt, LatLng secondPt) {
		return DistanceUtil.getDistance(firstPt, secondPt);
	}

	public static String getCurrentCity(Activity activity, String longitude, String latitude) {
		return getCurrentLocationCity(makeResults(getJsonLocation(activity, longitude, latitude)));
	}

	private static String getCurrentLocationCity(String locationString) {
		String city = "";
		try {
			JSONObject json = new JSONObject(locationString);
			JSONArray results = json.getJSONArray("result");
			JSONObject firstResult = results.getJSONObject(0);
			JSONObject addressComponent = firstResult.getJSONObject("addressComponent");
			// getString throws when addressComponent or city is absent, which leaves the
			// empty-string default.
			city = addressComponent.getString("city");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return city;
	}
}
