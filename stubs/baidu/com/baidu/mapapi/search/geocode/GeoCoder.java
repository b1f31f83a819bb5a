// Stand-in for Baidu's map SDK (search): reverse geocoding against the small place table in
// Places (nearest named place within 50 km), answered later on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
	private static final double MAX_DISTANCE = 50000.0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike Baidu's online reverse geocoding, this stub answers from the fixed Places table,
	 * giving the nearest place within 50 km, and posts the result to the main looper.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		final LatLng point = option.location;
		final String address = lookup(point);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address, point));
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	/** 最近的地名（50 公里内），如 "北京市朝阳区国贸附近"；没有时为 null */
	static String lookup(LatLng point) {
		String best = null;
		double bestDistance = MAX_DISTANCE;
		for (Places.Place place : Places.ALL) {
			double d = DistanceUtil.getDistance(point, new LatLng(place.lat, place.lon));
			if (d <= bestDistance) {
				bestDistance = d;
				best = place.name + "附近";
			}
		}
		return best;
	}
}
