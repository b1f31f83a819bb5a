/*
 * Shows a searched vehicle's latest position on a Baidu map. Tapping search sends the typed plate
 * to "carSearch", and the distinct plates returned fill a drop-down. Picking one requests
 * "carDetail" for the first vehicle with that plate and stores the result in realTimeBean. Its
 * position is then reverse-geocoded, and the geocoder callback builds a text panel and calls
 * initCarLocation, which draws a status-colored arrow marker with an info window and pans the map
 * to it. Separately, the location client feeds the device's own position to the my-location layer
 * and centers on it once.
 */
package com.lornera.passengersystem.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.common.Logger;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.CarRealTimeBean;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.domain.CarSerachBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LocationActivity extends BaseActivity {

	protected static final String TAG = "LocationActivity";
	private TextView backBtn, titleTV;
	private MapView mMapView;
	private Button search_btn;
	private int userId;   //用户id
	private CarRealTimeListBean carinfo;
	private PopupWindow popupWindow;
	private EditText et;
	private List<String> carLinceseList = new ArrayList<String>();
	/**
	 * Results of the latest plate search, emptied and refilled by each search; the drop-down
	 * entries and the vehicle ids sent to carDetail both come from here.
	 */
	private List<CarSerachBean.CarSerachDataBean> list = new ArrayList<CarSerachBean.CarSerachDataBean>();
	/**
	 * Latest successful carDetail result. It must be set before the reverse-geocode request,
	 * because the geocoder callback and initCarLocation read it.
	 */
	private CarRealTimeBean realTimeBean;
	private int iZoom;
	/**
	 * Marker of the displayed vehicle, removed before each redraw.
	 */
	private Marker CurrentMarker;
	/**
	 * Last drawn vehicle position in Baidu coordinates. The arrow's heading is measured from here
	 * to the new point.
	 */
	private LatLng privesGeoPoint;

	// UI相关
	RadioGroup.OnCheckedChangeListener radioButtonListener = null;
	Button requestLocButton = null;
	BitmapDescriptor mCurrentMarker;
	private Bitmap dstbmp;
	BaiduMap mBaiduMap;
	BitmapDescriptor arraw_track = BitmapDescriptorFactory.fromResource(R.drawable.arraw_track);
	BitmapDescriptor arraw_track_green = BitmapDescriptorFactory.fromResource(R.drawable.arraw_track_green);

	private MyLocationConfiguration.LocationMode mCurrentMode;
	private E_BUTTON_TYPE mCurBtnType;

	private enum E_BUTTON_TYPE {
		LOC, COMPASS, FOLLOW;
	}

	private String vehicleId;

	private View mainView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_location);
		mainView = findViewById(R.id.search_mode_main);
		backBtn = (TextView) findViewById(R.id.back_btn);
		titleTV = (TextView) findViewById(R.id.title_name);
		mMapView = (MapView) findViewById(R.id.map_view);
		et = (EditText) findViewById(R.id.search_bar_single_et);
		search_btn = (Button) findViewById(R.id.search_bar_single_btn);
	}

	@Override
	protected void initData() {
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		
		titleTV.setText(getResources().getString(R.string.car_location_tv));
		// 初始化地图
		userId = getIntent().getExtras().getInt("userId");
		mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// The my-location layer uses NORMAL mode with direction display enabled; it is fed by
		// MyLocationListenner.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// With bd09ll the fixes already arrive in Baidu coordinates, so the listener uses them
		// without conversion, unlike the vehicle's GPS coordinates.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Scan span is in milliseconds: 30000 asks for one fix every 30 seconds.
		option.setScanSpan(30000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// Created here and destroyed in onDestroy; only its reverse-geocode callback leads to a
		// vehicle being drawn.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
	}

	
	  protected InfoWindow mInfoWindow;  
	  protected String strInfo;
	 
	/**
	 * Takes raw GPS latitude and longitude and converts them itself, so callers must not pass
	 * already converted coordinates.
	 */
	protected void initCarLocation(double lat, double lon, String carInfo) {
		if(CurrentMarker!=null){
			CurrentMarker.remove();
		}

		// 将GPS设备采集的原始GPS坐标转换成百度坐标
		LatLng sourceLatLng = new LatLng(lat, lon);
		// 转化成百度坐标
		CoordinateConverter converter = new CoordinateConverter();
		// Vehicle coordinates are GPS (WGS-84) and must be moved to Baidu's system, or the marker
		// would be offset from the streets.
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		// Screen points depend on the current zoom and pan, so the projection is taken just before
		// computing the heading.
		Projection pj = mBaiduMap.getProjection();
		// If the detail has no info, state keeps its value from the previous call (0 before any
		// call), so the color may be stale.
		if (realTimeBean!=null && realTimeBean.getInfo()!=null){  //获取小车状态
			state = realTimeBean.getInfo().getOnlineStatus();
			Logger.logI("wshy", "state : "+state);
		}
		// Icon by state: 0 gray, 1 green2, 2 blue, 3 green, any other value the default arrow.
		// Utility.DrawableRoate rotates it from the screen point of the previous position toward
		// the new one.
		if(privesGeoPoint!=null){//判断是否存在原始点，有则以原始点到当前点计算经纬度，否则不改变旋转角度直接使用原图
			dstbmp = Bitmap.createBitmap(
					state==0 ?Utility.DrawableRoate(getResources().getDrawable(R.drawable.arraw_track_gray), pj.toScreenLocation(privesGeoPoint), pj.toScreenLocation(desLatLng)).getBitmap() :
						(state==1 ?Utility.DrawableRoate(getResources().getDrawable(R.drawable.arraw_track_green2), pj.toScreenLocation(privesGeoPoint), pj.toScreenLocation(desLatLng)).getBitmap() :
						(state==2 ?Utility.DrawableRoate(getResources().getDrawable(R.drawable.arraw_track_blue), pj.toScreenLocation(privesGeoPoint), pj.toScreenLocation(desLatLng)).getBitmap():
							(state==3 ?Utility.DrawableRoate(getResources().getDrawable(R.drawable.arraw_track_green), pj.toScreenLocation(privesGeoPoint), pj.toScreenLocation(desLatLng)).getBitmap():
						Utility.DrawableRoate(getResources().getDrawable(R.drawable.arraw_track), pj.toScreenLocation(privesGeoPoint), pj.toScreenLocation(desLatLng)).getBitmap()))));
		}else if(privesGeoPoint==null){
			// First drawing after the activity starts: no earlier point exists, so the icon is
			// used unrotated.
			dstbmp=Bitmap.createBitmap(
					state==0 ? ((BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track_gray)).getBitmap():
						state==1 ? ((BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track_green2)).getBitmap():
						state==2 ? ((BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track_blue)).getBitmap():
							state==3 ? ((BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track_green)).getBitmap():
						((BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track)).getBitmap());
		}
		privesGeoPoint = desLatLng; //记住当前点，供下次计算方向
		
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(dstbmp);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions options = new MarkerOptions().position(desLatLng).icon(
				bitmap);

		// 在地图上添加Marker，并显示
		if (mBaiduMap != null) {
			// clear() removes every overlay and info window, including the old marker. It must run
			// before the new info window and marker are added, or they would be wiped too.
			mBaiduMap.clear();
			//------------------设置InfoWindow-----  
			View view = getLayoutInflater().inflate(R.layout.popview, null);  
			TextView textview = (TextView) view.findViewById(R.id.pop_tv);
			textview.setText(carInfo);
	        
	        // The vertical offset is minus 37 dp, converted to pixels for the screen's density, so
	        // the window is shifted relative to the marker's position.
	        mInfoWindow = new InfoWindow(view,  
	        		desLatLng,Utility.dip2px(this, 37.0F) * -1);  
	        //让InfoWindow显示的函数  
	        mBaiduMap.showInfoWindow( mInfoWindow );  
			CurrentMarker=(Marker) mBaiduMap.addOverlay(options);
	 		// Animates the map center to the vehicle, keeping the zoom.
	 		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(desLatLng);
	 		mBaiduMap.animateMapStatus(u);
		}
		
	}

	@Override
	protected void onResume() {
		// MapView must receive the activity lifecycle calls; resume forwards them to it.
		mMapView.onResume();
		super.onResume();
	}

	private void showMenuDown() {
		// The typed text is passed in, but getArrayString does not filter by it; every plate from
		// the last search is listed.
		final String[] array = getArrayString(et.getText().toString().trim()
				.toUpperCase());
		// An empty search result opens no popup.
		if (array.length > 0) {
			popupWindow = Utility.showStationChooseWindow(this,
					(LinearLayout) et.getParent(), array,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View v,
								int position, long id) {
							et.setText(array[position]);
							et.setSelection(array[position].length());
							popupWindow.dismiss();
							
							// Selecting an entry requests the details of the first car with that
							// plate. The marker appears later, through the geocoder callback.
							int i = 0;
							while (!array[position].equals(list.get(i).getNumber())) {
								i++;
							}
							// The id goes as a string. With duplicate plates, only the first
							// matching vehicle is shown.
							getcarDetail(""+list.get(i).getVehicleId(),
									userId);
						}
					});
		}
	}

	/**
	 * Returns distinct plate numbers in list order. Example: list plates A, B, A give [A, B]. The
	 * value argument is not used.
	 */
	protected String[] getArrayString(String value) {
		List<String> stringArray = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (!stringArray.contains(list.get(i).getNumber())) {
				stringArray.add(list.get(i).getNumber());
			}
		}
		return stringArray
				.toArray(new String[stringArray.size()]);
	}
	

	/**
	 * 根据车牌号获取车辆的基本信息（用户ID,车辆ID,车牌）
	 * @param value
	 */
	private void getCarlistByNumber(String value) {
		try {
			RequestBean request = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			// Plates are sent in upper case, matching the upper-cased text used for the drop-down.
			map.put("number", value.toUpperCase());
			request.setRequestDataMap(map);
			request.setContext(this);
			request.setRequestUrl("carSearch");
			request.setParseClass(CarSerachBean.class);
			request.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(request,
					new DataCallback<CarSerachBean>() {
						@Override
						public void processData(CarSerachBean result,
								String rawData, boolean isSuccess) {
							try {
								if (result != null) {
									// A code of 0 means success; any other code shows the server's
									// message as a toast.
									if (result.getCode() == 0) {
										// Empties the shared list in place, so entries from the
										// previous search do not survive.
										list.removeAll(list);
										for (int i = 0; i < result
												.getData().size(); i++) {
											// Duplicates are skipped by equals, so a repeated
											// entry in the response is added once.
											if (!list
													.contains(result
															.getData().get(i))) {
												list.add(result.getData()
														.get(i));
											}
										}
										showMenuDown();
									} else {
										showToastShort(result
												.getMsg());
									}
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							}
						}
					}, false);

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.search_bar_single_btn:
			// The untrimmed text is checked for content, while the request sends the trimmed text.
			if (Utility.isNotNull(et.getText().toString())) {
				getCarlistByNumber(et.getText().toString().trim());
			} else {
				showToastShort("请输入车牌号");
			}
			break;
		}
	}

	/**
	 * Searches all groups of carinfo for the first car whose number equals str; returns null when
	 * none matches.
	 */
	private CarRealTimeListBean.CarGroup.CarGroupItem dueToString(String str) {
		for (int i = 0; i < carinfo.getData().size(); i++) {
			for (int j = 0; j < carinfo.getData().get(i).getCars()
					.size(); j++) {
				if (str.equals(carinfo.getData().get(i).getCars()
						.get(j).getNumber())) {
					return carinfo.getData().get(i).getCars()
							.get(j);
				}
			}
		}
		return null;
	}

	// 判断是否存在该车辆号
	private boolean judgeCarLicense(String str, String a[]) {
		// Linear scan; returns true at the first exact, case-sensitive match.
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(str))
				return true;
		}
		return false;
	}
	
	/**
	 * 获取车辆信息
	 * @param vehicleId
	 * @param userId
	 */
	private void getcarDetail(String vehicleId, int userId) {
		try {
			RequestBean request = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			// Both ids go into an ordered map, so the parameters keep this order in the request.
			map.put("vehicleId", vehicleId);
			map.put("userId", userId);
			request.setRequestDataMap(map);
			request.setContext(this);
			request.setRequestUrl("carDetail");
			request.setParseClass(CarRealTimeBean.class);
			request.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(request,
					new DataCallback<CarRealTimeBean>() {
						@Override
						public void processData(CarRealTimeBean result,
								String rawData, boolean isSuccess) {
							try {
								if (result != null) {
									if (result.getCode() == 0) {  //查询成功
										realTimeBean = result;
										
										// Lat/lon strings are parsed as floats for this point,
										// which is used only for the address lookup.
										LatLng point=new LatLng(Float.valueOf(realTimeBean.getInfo().getLat()), Float.valueOf(realTimeBean.getInfo().getLon()));  //获取精度纬度
										CoordinateConverter converter = new CoordinateConverter();
										converter.from(CoordinateConverter.CoordType.GPS);
										// sourceLatLng待转换坐标
										converter.coord(point);
										// The converted point is used only for the address lookup;
										// initCarLocation later converts the raw coordinates
										// again.
										LatLng Llpoint = converter.convert();						
										
										// Asynchronous: the marker is drawn only when
										// MKSearchListener receives the answer.
										mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(Llpoint));
										
										// A speed string of anything other than exactly "0" sets
										// onLineStatus to 1, otherwise 2. Example: "0.0" still
										// gives 1.
										if (!"0".equals(result.getInfo().getSpeed())) {
											onLineStatus = 1;
										} else {
											onLineStatus = 2;
										}
									} else {
											showToastShort(result.getMsg());
									}
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							}
						}
					}, false);

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop first, then the layer is disabled, then the map is destroyed.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling mMapView makes MyLocationListenner ignore any fix that arrives after
		// destruction.
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	boolean isRequest = false;

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Online status read from the detail; it selects the arrow color in initCarLocation.
	 */
	private int state;
	/**
	 * Splits text longer than 16 characters into two lines at its midpoint. Example: 20 characters
	 * become 10 and 10; 17 become 8 and 9. Null and short strings are returned unchanged.
	 */
	private String StringChange(String info){
		if(info!=null){
			if (info.length() > 16) {
				info = info.substring(0, info.length() / 2) + "\n"
						+ info.substring(info.length() / 2, info.length());
			}
		}
		return info;
	}
	
	GeoCoder mSearch = null;
	
	/**
	 * 反向地理编码结果监听，拿到地址后显示车辆信息
	 */
	
	public class MKSearchListener implements
			OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			
		}
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
			// Reads realTimeBean, which getcarDetail sets before requesting the lookup.
			String time= realTimeBean.getInfo().getTime();
			// A time ending in AM or PM has the part before the suffix reformatted from
			// sp_formate_1 to sp_formate_2 and the suffix appended again; other times and strings
			// of two characters or fewer are shown as received.
			if(time.length()>2){
				if(	"AM".equals(time.substring(time.length()-2, time.length())) ){
					time = Utility.formateDate(time.substring(0, time.length()-2), Utility.sp_formate_1, Utility.sp_formate_2)+"AM";
				}else if("PM".equals(time.substring(time.length()-2, time.length()))){
					time = Utility.formateDate(time.substring(0, time.length()-2), Utility.sp_formate_1, Utility.sp_formate_2)+"PM";
				}
			}
			
			StringBuffer sb=new StringBuffer();
			// A failed lookup leaves the address empty.
			if (arg0 != null && arg0.error == SearchResult.ERRORNO.NO_ERROR) {
				sb.append(arg0.getAddress()); //获取反响地址
			}
			
			// The address is stored on the detail, and the panel below reads it back from there.
			realTimeBean.getInfo().setLocation(sb.toString());;
			// Panel rules: the oil line is left out when oil is "-1"; ACC reads 开 only for exactly
			// "True"; temperature is blank when Utility.isNull holds; located status 1 shows 已定位,
			// anything else 未定位.
			String carInfo = "车牌："
					+ realTimeBean.getInfo().getNumber()
					+ "\n地址："
					+   StringChange(realTimeBean.getInfo().getLocation())
					+ "\n日期："
					+ time
					+ "\n速度："
					+ realTimeBean.getInfo().getSpeed()
					+ "(km/h)"
					+ "\n终端号："
					+ realTimeBean.getInfo().getTerminalID()
					+ "\nSIM卡号："
					+ realTimeBean.getInfo().getSimnumber()
					+ "\n驾驶员："
					+ realTimeBean.getInfo().getDriver()
					+(("-1".equals(realTimeBean.getInfo().getOil()))?"":"\n油量："
					+ realTimeBean.getInfo().getOil()
					+ "(单位：L)")
					+ "\n总里程："
					+ realTimeBean.getInfo().getMileage()
					+ "(公里)"
					+ "\nACC开关："
					+("True".equals(realTimeBean.getInfo().getAcc())?"开":"关")
					+ "\n到期日期："
					+ Utility.formateDate(realTimeBean.getInfo().getRenewalT(), Utility.sp_formate, Utility.sp_formate1)
					+ "\n车厢温度："
					+ (Utility.isNull(realTimeBean.getInfo().getCTemp())?"":(realTimeBean.getInfo().getCTemp()
					+"(℃)"))
					+ "\n定位状态："
					+ (realTimeBean.getInfo().getLocatedStatus()==1?"已定位":"未定位");

			Log.i("hh", "carInfo:" + carInfo);

			// Passes the raw GPS strings parsed as doubles; initCarLocation does the Baidu
			// conversion itself.
			initCarLocation(Double.valueOf(realTimeBean.getInfo().getLat()), Double.valueOf(realTimeBean.getInfo().getLon()), carInfo);
		}
		
		
		
	}
	
	/**
	 * 定位功能
	 * 
	 */

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

				// Direction is fixed at 100 degrees rather than taken from the fix, so the device
				// icon's heading does not follow movement.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Only the first fix recenters the map; later fixes just move the device icon,
				// leaving the vehicle view in place.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng sourceLatLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(sourceLatLng);
					mBaiduMap.animateMapStatus(u);
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}

		}

	/**
	 * Cleared by the first fix, so the map is centered on the device once per activity.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by getcarDetail to 1 when the reported speed is not "0", otherwise 2.
	 */
	protected int onLineStatus = 2;

	

}
