// Stand-in for Baidu's map SDK: the map a MapView shows. It keeps the overlays, the shown
// InfoWindow, the map status and the device position; the MapView draws them.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private static final float MIN_ZOOM = 3.0f;
	private static final float MAX_ZOOM = 21.0f;

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12.0f);
	private InfoWindow infoWindow;
	private MyLocationConfiguration myLocationConfiguration;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	OnMarkerClickListener markerClickListener;
	OnMapTouchListener mapTouchListener;
	OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.postInvalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlay.map = null;
			view.postInvalidate();
		}
	}

	/** 清除所有覆盖物和信息窗 */
	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		infoWindow = null;
		view.postInvalidate();
	}

	/** 地图上当前的覆盖物（副本，按添加顺序） */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		view.postInvalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.postInvalidate();
	}

	/** 当前显示的信息窗，没有时为 null */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** 立即应用新的状态并通知 OnMapStatusChangeListener */
	public void animateMapStatus(MapStatusUpdate update) {
		// In this stub the new status, with zoom clamped to 3–21, is set at once, and start,
		// change and finish all fire together with the final status. The SDK animates the move and
		// reports the finish when the animation ends.
		status = update.applyTo(status, MIN_ZOOM, MAX_ZOOM);
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
		view.postInvalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.postInvalidate();
	}

	MyLocationConfiguration getMyLocationConfiguration() {
		return myLocationConfiguration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.postInvalidate();
	}

	/** 最近一次设置的定位数据，没有时为 null */
	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}
}
