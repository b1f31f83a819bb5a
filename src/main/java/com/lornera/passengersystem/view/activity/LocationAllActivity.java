/*
 * Shows every vehicle of the logged-in user as clustered markers on a Baidu map, and opens a
 * detail window for a tapped vehicle. initData runs initBaiDuMap, which builds the cluster manager
 * and geocoder and calls getData, and only then startLoaction, which needs the mBaiduMap set by
 * initBaiDuMap. getData requests the "carsList" endpoint; a success starts a worker thread running
 * myRunnable, which turns each car into a MyItem in items, adds them to the cluster manager and
 * posts handler message 2 to centre the map. Tapping a marker requests "carDetail", stores mInfo
 * and starts a reverse geocode whose result reaches showPopu, which fills the InfoWindow.
 */
package com.lornera.passengersystem.view.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Logger;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.CarRealTimeBean;
import com.lornera.passengersystem.domain.CarsParserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取所有的车辆的位置信息
 */
public class LocationAllActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,
		OnGetGeoCoderResultListener {
	private final String TAG = LocationAllActivity.class.getSimpleName();
	private TextView back, titleTV;
	private ImageView refreshIv;
	private BaiduMap mBaiduMap;
	private MapView mMapView;// 地图
	/**
	 * Registered with the LocationClient in startLoaction and fed a fix every 30 seconds once the
	 * client starts.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Stays true until the first location fix arrives; that fix then overwrites the lat and lng
	 * starting values below.
	 */
	private boolean isFirstLoc = true;
	private double lat = 39.914935;
	private double lng = 116.403119;
	/**
	 * Filled on the worker thread in myRunnable and read by handler message 2. onDestroy sets it
	 * to null, which makes a still-running myRunnable return at its next usable car.
	 */
	private List<MyItem> items = new ArrayList<MyItem>();
	private ClusterManager<MyItem> mClusterManager;
	/**
	 * Set by getData before the request and reset when its callback or an exception ends it;
	 * onClick ignores refresh taps while it is true.
	 */
	private boolean isRefresh = false;// 是否正在刷新
	/**
	 * Replaced by the server's group list on each successful response, then walked by myRunnable.
	 */
	private List<CarsParserBean.MyData> data;
	/**
	 * Shared by onClick, onMapLoaded, the cluster click listener and the handler; each one
	 * rebuilds it right before animating.
	 */
	private MapStatus ms;
	private Thread thread;// 简单聚合点的子线程
	private View markerView;// 点聚合图层
	private TextView tv_cph;// 点聚合牌照号
	private View popView;// 详细信息自定义图层
	private TextView carDetailTv;// 车辆的详细信息
	private InfoWindow mInfoWindow;// 自定义消息框
	/**
	 * Cleared at the start of every detail request and set from its response, so showPopu shows
	 * nothing until the matching detail has arrived.
	 */
	private CarRealTimeBean.Info mInfo;// 详细信息
	/**
	 * Stays false until handler message 3 fires, 3000 ms after initView.
	 */
	private boolean backFlag = false;
	private ApplicationInfo info;

	// 地理解析对象
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	/**
	 * Inflates popView once; every InfoWindow reuses it, and showPopu only swaps the text of
	 * carDetailTv.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_location_all);
		back = (TextView) findViewById(R.id.back_btn);
		titleTV = (TextView) findViewById(R.id.title_name);
		back.setVisibility(View.VISIBLE);
		refreshIv = (ImageView) findViewById(R.id.right_iv);
		refreshIv.setVisibility(View.VISIBLE);
		refreshIv.setImageResource(R.drawable.icon_refresh);
		mMapView = (MapView) findViewById(R.id.location_all_mapView);// 地图

		back.setOnClickListener(this);
		refreshIv.setOnClickListener(this);

		// 初始化详情的PoP
		popView = View.inflate(this, R.layout.popview, null);
		carDetailTv = (TextView) popView.findViewById(R.id.pop_tv);

		backFlag = false;
		// Message 3 sets backFlag, so back() only calls finish() once three seconds have passed.
		myHandler.sendEmptyMessageDelayed(3, 3000);
		initMarkerView();
	}

	@Override
	protected void back() {
		// super.back() runs whether or not finish() was called here.
		if (backFlag) {
			finish();
		}
		super.back();
	}

	@Override
	protected void initData() {
		titleTV.setText("所有车辆");
		/**
		 * 初始化百度地图 进行回调
		 */
		initBaiDuMap();
		/**
		 * 启动监听获得当前位置
		 */
		startLoaction();
	}

	/**
	 * The back button finishes at once. Refresh clears all overlays, reruns the whole map setup (a
	 * new ClusterManager, a new GeoCoder and a new car request), then zooms to level 7 around the
	 * current centre.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_iv:

			if (isRefresh) {// 正在刷新时不响应
				return;
			}
			// Removes the old markers and any open InfoWindow before initBaiDuMap rebuilds the
			// clusters.
			mBaiduMap.clear();
			initBaiDuMap();
			ms = new MapStatus.Builder().zoom(7.0f).build();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
			break;
		default:
			break;
		}
	}

	/*******************
	 * 初始化百度地图
	 */
	private void initBaiDuMap() {
		// Runs from initData and on every refresh. An exception here is only printed, and the
		// steps after the failing line are skipped.
		try {
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			mBaiduMap = mMapView.getMap();
			// Has to exist before getData runs, because getData clears it and myRunnable later
			// adds items to it.
			mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);// 初始化
			mBaiduMap.setOnMapLoadedCallback(this);
			// 初始化地理解析对象，刷新时先释放上一个
			if (mSearch != null) {
				mSearch.destroy();
			}
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);

            /**
			 * 开始获取车辆的坐标数据，
			 * 在子线程中将坐标数据封装到items中并交给集群。
			 */
			getData();
			
			// Map status changes go to the cluster manager, so markers regroup as the zoom
			// changes.
			mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
			/**
			 * 开启地图的所有手势
			 */
			mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
			/**
			 * 让集群可以处理点击图标
			 */
			mBaiduMap.setOnMarkerClickListener(mClusterManager);
			/**
			 * 设置地图集群的点击事件
			 */
			mClusterManager
					.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<LocationAllActivity.MyItem>() {
						/**
						 * 点击某个簇的时候如果当前的比例尺未超过最大级别则放大一级，
						 * 否则提示已放大至最大级别
						 */
						@Override
						public boolean onClusterClick(
								Cluster<MyItem> cluster) {
							float maxZoomLevel = mBaiduMap
									.getMaxZoomLevel();
							float zoom = mBaiduMap.getMapStatus().zoom;
							mMapView.clearAnimation();
							// Zooms in one level around the cluster's position while the current
							// zoom is below the map's maximum. Otherwise it only shows a toast.
							if (zoom < maxZoomLevel) {
								zoom += 1.0f;
								ms = new MapStatus.Builder()
										.target(cluster.getPosition())
										.zoom(zoom).build();
								mBaiduMap.animateMapStatus(MapStatusUpdateFactory
										.newMapStatus(ms));
							} else {
								showToastLong("已放大至地图最大级别");
							}
							// Logs the zoom after the step; for example, from 7.0 below the
							// maximum it logs 8.0.
							Logger.I("hh", "level:" + zoom);
							return false;
						}

					});
			/**
			 * 设置聚合信息图标点击事件。
			 */
			mClusterManager
					.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<LocationAllActivity.MyItem>() {
						/**
						 * 当点击某一个聚合信息点的时候获取车辆详情并弹出信息框
						 */
						@Override
						public boolean onClusterItemClick(
								MyItem item) {
							// The item's position is already in Baidu coordinates; it becomes the
							// reverse geocode point, and the geocode result's location places the
							// window.
							getDetailData(item.getVehicleId(),
									item.getPosition());
							return false;
						}
					});
			/**
			 * 设置地图触摸事件，手指抬起时如果信息框还在显示那么进行关闭操作
			 */
			mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
				@Override
				public void onTouch(MotionEvent event) {
					// Reacts only while a window is open; any finger lift anywhere on the map
					// closes it.
					if (null != mInfoWindow
							&& event.getAction() == MotionEvent.ACTION_UP) { // 在手指抬起的时候关闭弹框
						if (mBaiduMap == null) {
							return;
						}
						mBaiduMap.hideInfoWindow();
						// With the field null, later touches do nothing until showPopu creates
						// another window.
						mInfoWindow = null;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************
	 * 开启百度地图的定位功能
	 */
	private void startLoaction() {
		// Uses the mCurrentMode set in initBaiDuMap and the mCurrentMarker field, which this class
		// never assigns.
		try {
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
			/**
			 * 设置允许定位的图层
			 */
			mBaiduMap.setMyLocationEnabled(true);

			mLocClient = new LocationClient(this); // 定位SDK的核心类
			mLocClient.registerLocationListener(myListener);// 注册百度地图定位的监听

			/**
			 * 初始化百度地图的配置信息。
			 */
			LocationClientOption option = new LocationClientOption();

			option.setOpenGps(true);// 打开gps
			// Fixes are requested in bd09ll, so they go onto the map as they are; car positions
			// instead need the GPS conversion in myRunnable.
			option.setCoorType("bd09ll");// 设置坐标类型
			// 30000 ms, one fix every 30 seconds.
			option.setScanSpan(30000);// 间隔
			mLocClient.setLocOption(option);// 设置默认的定位配置
			mLocClient.start();// 开启定位服务
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*************
	 * 获得所有车辆的位置信息
	 */
	private void getData() {
		try {
			// Old cluster items are removed only when the previous list had any.
			if (items != null && items.size() > 0) {
				mClusterManager.clearItems();
			}
			isRefresh = true;
			data = new ArrayList<CarsParserBean.MyData>();
			items.clear();
			RequestBean requestData = new RequestBean();
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			// Falls back to -1 when no user ID is stored, and that value is sent unchanged.
			int userId = Utility.getIntFromMainSP(this, "KEY_USERID", -1);
			map.put("userId", userId);
			Log.i(TAG, "请求userId ： " + userId);

			requestData.setContext(this);
			requestData.setRequestDataMap(map);
			requestData.setRequestUrl("carsList");

			requestData.setHttpType(3);
			requestData.setNeedEncrypting(false);
			requestData.setParseClass(CarsParserBean.class);
			serverDataManager.getDataFromServer(requestData,
					new DataCallback<CarsParserBean>() {
						@Override
						public void processData(CarsParserBean result,
								String rawData, boolean isSuccess) {
							// Reset first, so the refresh button works again whatever the outcome.
							// With code 0 and an empty list nothing is drawn, and the old items
							// are already gone.
							isRefresh = false;
							if (null != result) {

								if (0 == result.getCode()) {// 表示请求数据成功
									Log.i(TAG, "json:" + rawData);
									// 得到数据包
									data = result.getData();
									if (data.size() > 0) {
										// A new thread per response; the cluster items are added
										// from that thread, not the UI thread.
										thread = new Thread(myRunnable);
										thread.start();
									} else {
										return;
									}

								} else {// 表示请求的时候数据有问题
									showToastLong(result.getMsg());
								}
							} else {// 表示没有得到返回数据
								showToastShort("数据异常...");
							}
						}
					}, false);
		} catch (Exception e) {
			// A failure while building the request also releases the refresh lock.
			isRefresh = false;
			e.printStackTrace();
		}
	}

	/**********************
	 * 获取车辆详细信息，成功后解析地址并显示 PoP
	 * 
	 * @param vehicleId
	 *            车辆ID
	 * @param latLng
	 *            地图的Position
	 */
	private void getDetailData(String vehicleId, final LatLng latLng) {
		// First link of a chain: the "carDetail" response fills mInfo, then starts reverse
		// geocoding of latLng, whose callback onGetReverseGeoCodeResult calls showPopu.
		try {
			mInfo = null;
			RequestBean requestData = new RequestBean();
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("vehicleId", vehicleId);
			
			requestData.setContext(this);
			requestData.setRequestDataMap(map);
			requestData.setRequestUrl("carDetail");
			requestData.setNeedEncrypting(false);
			requestData.setHttpType(3);
			requestData.setParseClass(CarRealTimeBean.class);
			serverDataManager
					.getDataFromServer(
							requestData,
							new DataCallback<CarRealTimeBean>() {
								@Override
								public void processData(
										CarRealTimeBean result,
										String rawData, boolean isSuccess) {
									if (null != result) {
										if (0 == result.getCode()) {
											Logger.I(TAG, "json is "
													+ rawData);
											mInfo = result.getInfo();
											// Returns at once; the address arrives later through
											// onGetReverseGeoCodeResult.
											mSearch.reverseGeoCode(new ReverseGeoCodeOption()
													.location(latLng));
										} else {
											showToastLong(result.getMsg());
										}
									} else {
										showToastLong("服务器异常");
									}
								}
							}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**********
	 * 显示当前地图信息的Pop
	 * @param address
	 * @param latLng
	 */
	private void showPopu(String address, LatLng latLng) {
		if (mInfo == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Any field for which Utility.isNull holds prints as blank. The "km/h" unit is always
		// appended, but "公里" only follows a mileage that is present. ACC shows "关" only for
		// "false" in any letter case; any other value, null included, shows "开".
		sb.append("车牌：").append(Utility.isNull(mInfo.getNumber()) ? "" :mInfo.getNumber())
				.append("\n地址：").append(Utility.StringChange(address))
				.append("\n日期：").append(Utility.isNull(mInfo.getTime()) ? "" : mInfo.getTime())
				.append("\n速度：").append(Utility.isNull(mInfo.getSpeed()) ? "" : mInfo.getSpeed())
				.append("km/h\n终端号：").append(Utility.isNull(mInfo.getTerminalID()) ? "" : mInfo.getTerminalID())
				.append("\nSIM卡号：").append(Utility.isNull(mInfo.getSimnumber()) ? "" : mInfo.getSimnumber())
				.append("\n驾驶员：").append(Utility.isNull(mInfo.getDriver()) ? "" : mInfo.getDriver())
				.append("\n总里程：").append(Utility.isNull(mInfo.getMileage()) ? "" : mInfo.getMileage()+"公里")
				.append("\nACC开关:")
				.append("false".equalsIgnoreCase(mInfo.getAcc()) ? "关" : "开");
		carDetailTv.setText(sb.toString());
		// The window sits on the geocoded location with a vertical offset of -47.
		mInfoWindow = new InfoWindow(popView, latLng, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);// 显示InfoWindow
	}

	/**
	 * Forwards the pause to the MapView ahead of the base activity.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Forwards the resume to the MapView ahead of the base activity.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending centring message so it cannot run against a destroyed map.
		myHandler.removeMessages(2);
		if (mLocClient != null) {
			try {
				mLocClient.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.clearAnimation();
		mBaiduMap.clear();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (items != null) {
			items.clear();
			// The null is the signal myRunnable checks to stop adding items.
			items = null;
		}

		mClusterManager.clearItems();
		mSearch.destroy();
		super.onDestroy();
	}

	/***
	 * 状态处理类
	 */
	Handler myHandler = new Handler() {
		// Message 2 comes from myRunnable one second after the items are added; it centres on the
		// first item at zoom 6. Message 3 comes from initView and sets backFlag.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Also covers items set to null by onDestroy.
				if (items == null || items.size() <= 0) {
					return;
				}
				try {
					ms = new MapStatus.Builder().target(items.get(0).getPosition()).zoom(6.0f).build();
					if (mBaiduMap != null && ms != null) {
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:
				backFlag = true;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs on the thread started by getData. For each group in data, it skips any car whose lat or
	 * lon is null, empty or exactly "0". A value like "0.0" passes that check. Every other car
	 * becomes a MyItem appended to items.
	 */
	Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getCars() != null
							&& data.get(i).getCars().size() > 0) {
						for (CarsParserBean.MyData.car car : data.get(i).getCars()) {
							String lat = car.getLat();
							String lon = car.getLon();
							if (lat == null || lon == null
									|| lat.equals("") || lat.equals("0")
									|| lon.equals("") || lon.equals("0")) {
								continue;
							}
							if (items == null) {
								return;
							}
							MyItem item = new MyItem();
							double lon1 = Utility.StringToDouble(
									car.getLon(), 116.403119);
							double lat1 = Utility.StringToDouble(
									car.getLat(), 39.914935);
							LatLng ll = new LatLng(lat1, lon1);
							// 将GPS设备采集的原始GPS坐标转换成百度坐标
							CoordinateConverter converter = new CoordinateConverter();
							converter.from(CoordinateConverter.CoordType.GPS);
							// sourceLatLng待转换坐标
							converter.coord(ll);
							LatLng desLatLng = converter.convert();
							item.setmPosition(desLatLng);
							item.setmNumber(car.getNumber());
							item.setmLineStatus(car.getOnLineStatus());
                            item.setVehicleId(car.getVehicleId());
							items.add(item);
						}
					}

				}
				// All items go to the cluster manager in one call, after the loop ends.
				mClusterManager.addItems(items);
				
				// The one-second delay comes before the handler centres on items.get(0).
				myHandler.sendEmptyMessageDelayed(2, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/****************
	 * 初始化点聚合图层的显示位置
	 */
	private void initMarkerView() {
		// Inflated once; tv_cph is reused to draw every marker bitmap in
		// MyItem.getBitmapDescriptor.
		markerView = View.inflate(this, R.layout.pop_location_all, null);
		tv_cph = (TextView) markerView.findViewById(R.id.pop_location_all_tv);
	}

	/*************
	 * 对于百度地图的回调监听
	 */
	@Override
	public void onMapLoaded() {
		// Zooms to level 7 and leaves the centre unchanged.
		try {
			ms = new MapStatus.Builder().zoom(7.0f).build();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignored, because the code only requests reverse lookups.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	/**
	 * A null or failed result shows a toast. On success, showPopu gets the address and the
	 * result's own location.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，地址解析失败", Toast.LENGTH_LONG).show();
			return;
		} else {
			showPopu(result.getAddress(), result.getLocation());
		}
	}

	/*************
	 * 内部类用于存放集群的信息
	 */
	public class MyItem implements ClusterItem {
		/**
		 * Holds the converted Baidu coordinate, not the raw GPS one.
		 */
		private LatLng mPosition;
		private String mNumber;
		/**
		 * The car's online status; getBitmapDescriptor picks the marker icon from it.
		 */
		private int mLineStatus;
		private String vehicleId;

		public String getVehicleId() {
			return vehicleId;
		}

		public void setVehicleId(String vehicleId) {
			this.vehicleId = vehicleId;
		}

		public void setmPosition(LatLng position) {
			this.mPosition = position;
		}

		public void setmNumber(String number) {
			this.mNumber = number;
		}

		public void setmLineStatus(int status) {
			mLineStatus = status;
		}

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		@Override
		public BitmapDescriptor getBitmapDescriptor() {
			// Every item draws through the single shared tv_cph, so each call overwrites its text
			// and icon before capturing it.
			if (markerView == null) {
				/***
				 * 初始化点聚合显示的信息
				 */
				initMarkerView();
			}
			int lineStatus = getOnLineStatus();
			int ids = R.drawable.outline_mark;
			// Status 1 gives run_mark, 2 gives stop_mark and 3 gives slow. Any other value, 0 for
			// example, keeps outline_mark.
			switch (lineStatus) {
			case 1:// 行驶
				ids = R.drawable.run_mark;
				break;
			case 2:// 停车
				ids = R.drawable.stop_mark;
				break;
			case 3:// 缓慢
				ids = R.drawable.slow;
				break;
			default:
				ids = R.drawable.outline_mark;
				break;
			}
			tv_cph.setText(getNumber());
			Drawable top = getResources().getDrawable(ids);
			tv_cph.setCompoundDrawablesWithIntrinsicBounds(null, top, null,
					null);
			tv_cph.setDrawingCacheEnabled(true);
			// tv_cph is never attached to a layout, so it is measured with UNSPECIFIED specs and
			// laid out at its natural size before its drawing cache can be captured.
			tv_cph.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			tv_cph.layout(0, 0, tv_cph.getMeasuredWidth(),
					tv_cph.getMeasuredHeight());

			// Copies the cache into its own bitmap before destroyDrawingCache discards the
			// original.
			Bitmap bitmap = Bitmap.createBitmap(tv_cph.getDrawingCache());
			tv_cph.destroyDrawingCache();
			BitmapDescriptor bmp = BitmapDescriptorFactory
					.fromBitmap(bitmap);
			if (bitmap != null)
				bitmap.recycle();
			return bmp;
		}

		public String getNumber() {
			return mNumber;
		}

		public int getOnLineStatus() {
			return mLineStatus;
		}
	}

	/***********************
	 * 实现定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix moves the my-location dot. The direction is fixed at 100 and the accuracy
		 * radius comes from the fix; only the first fix is kept in lat and lng.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location == null || mMapView == null)
					return;
				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Has an empty body, so POI callbacks do nothing.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
