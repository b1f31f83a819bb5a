// Stand-in for Baidu's map SDK (location): the device position comes from the system properties
// baidu.stub.lat / baidu.stub.lon (default 39.914935, 116.403119), taken as bd09ll.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(property("baidu.stub.lat", 39.914935),
					property("baidu.stub.lon", 116.403119), 30.0f);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored in this stub, while the Baidu SDK's client uses it to run its
	 * location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** 开始定位：稍后在主线程发出第一次定位，之后每隔 scanSpan 毫秒一次，直到 stop() */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	private static double property(String name, double def) {
		try {
			return Double.parseDouble(System.getProperty(name, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
