/*
 * Shows one vehicle on a Baidu map and replays its past route. initData reads the car's position,
 * status, heading and ids from the starting Intent, then places a rotated status icon with a plate
 * popup. The play button opens TrackDialogActivity with today's range, and its result leads to
 * getTrackHistory. A successful response goes to showTrack, which clears the map, draws the
 * polyline, moves the car to the last point and fills the list. Every coordinate passes through
 * toBaidu, and the MapView receives the activity's resume, pause and destroy calls.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.ComParams;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.LineDetailAdapter;
import com.lornera.passengersystem.domain.TrackHistoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 车辆轨迹：地图上显示车辆和它的信息；轨迹回放选好时间段后画出这段轨迹并列出轨迹点
 */
public class TrackActivity extends BaseActivity {

	/** 车牌号，由 CarCorpListActivity 在打开本界面前设置 */
	public static String number;

	private TextView backBtn, titleTV;
	private Button playBtn;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ListView lineLv;
	/**
	 * Passed unchanged to TrackDialogActivity and sent in the trackHistory request.
	 */
	private String vehicleId;
	private int userId;
	private int state;   //在线状态
	private int direction;   //方向（度）

	@Override
	protected void initView() {
		setContentView(R.layout.activity_track);
		backBtn = (TextView) findViewById(R.id.back_btn);
		titleTV = (TextView) findViewById(R.id.title_name);
		mMapView = (MapView) findViewById(R.id.track_map_view);
		playBtn = (Button) findViewById(R.id.track_play_btn);
		lineLv = (ListView) findViewById(R.id.track_lv);
	}

	@Override
	protected void initData() {
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		// Falls back to "轨迹" when the static plate number is one that Utility.isNull reports as
		// empty.
		titleTV.setText(Utility.isNull(number) ? "轨迹" : number);

		Intent intent = getIntent();
		vehicleId = intent.getStringExtra(ComParams.VERCHIID);
		userId = intent.getIntExtra(ComParams.USERID, 0);
		// -1 when the extra is missing, which carIcon maps to the default arrow.
		state = intent.getIntExtra(ComParams.KEY_Type, -1);
		// 这里的 number 是车辆方向
		direction = (int) Utility.StringToDouble(intent.getStringExtra(ComParams.NUMBER), 0);
		// Fetched before the overlays below, which are all added to it.
		mBaiduMap = mMapView.getMap();

		// 车辆位置：GPS 原始坐标转成百度坐标
		LatLng carLatLng = toBaidu(intent.getDoubleExtra(ComParams.LAT, 0), intent.getDoubleExtra(ComParams.LON, 0));
		// The icon's colour and rotation come from state and direction read above, so those must
		// be set before this call; missing LAT/LON extras default to 0, 0 and are still drawn.
		mBaiduMap.addOverlay(new MarkerOptions().position(carLatLng).icon(carIcon()));
		// Inflated without a parent because InfoWindow takes the view directly.
		View view = getLayoutInflater().inflate(R.layout.popview, null);
		TextView textview = (TextView) view.findViewById(R.id.pop_tv);
		textview.setText(intent.getStringExtra("carNum"));
		// The negative y offset of 37dp moves the popup up from the car's point; the text comes
		// from the "carNum" extra, not from number.
		mBaiduMap.showInfoWindow(new InfoWindow(view, carLatLng, Utility.dip2px(this, 37.0F) * -1));
		// Centres on the car at zoom level 15.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(carLatLng, 15.0f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.track_play_btn:
			// 轨迹回放：默认今天 00:00:00 到现在
			Intent intent = new Intent(this, TrackDialogActivity.class);
			intent.putExtra(ComParams.TRACK_BACK_TIME_WHICH, 0);
			intent.putExtra(ComParams.VERCHIID, vehicleId);
			intent.putExtra(ComParams.USERID, userId);
			// The start is today's yyyy-MM-dd plus " 00:00:00", so the default range always begins
			// at midnight of the current day in the device's time zone.
			intent.putExtra(ComParams.TRACK_BACK_TIME_FROM, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00");
			intent.putExtra(ComParams.TRACK_BACK_TIME_TO, Utility.getdayDate(System.currentTimeMillis()));
			// The range goes out as text, but the result read in onActivityResult carries both
			// ends as millisecond longs plus an interval.
			startActivityForResult(intent, ComParams.TRACK_BACK);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results are ignored and leave the map as it was.
		if (requestCode == ComParams.TRACK_BACK && resultCode == RESULT_OK && data != null) {
			// Missing extras default to 0 for both times and for the interval.
			getTrackHistory(data.getLongExtra(ComParams.TRACK_BACK_TIME_FROM, 0),
					data.getLongExtra(ComParams.TRACK_BACK_TIME_TO, 0),
					data.getIntExtra(ComParams.TRACK_BACK_INTERVAL, 0));
		}
	}

	/**
	 * 获取历史轨迹
	 * @param startTime 开始时间（毫秒）
	 * @param endTime 结束时间（毫秒）
	 * @param interval 间隔（分钟）
	 */
	private void getTrackHistory(long startTime, long endTime, int interval) {
		try {
			RequestBean request = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("vehicleId", vehicleId);
			map.put("userId", userId);
			map.put("startTime", startTime);
			map.put("endTime", endTime);
			map.put("interval", interval);
			request.setRequestDataMap(map);
			request.setContext(this);
			// Sent unencrypted and parsed straight into TrackHistoryBean, whose code, msg and data
			// drive the branches below.
			request.setRequestUrl("trackHistory");
			request.setParseClass(TrackHistoryBean.class);
			request.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(request,
					new DataCallback<TrackHistoryBean>() {
						@Override
						public void processData(TrackHistoryBean result,
								String rawData, boolean isSuccess) {
							try {
								if (result != null) {
									// Code 0 means success; any other code shows the server's msg
									// as a toast.
									if (result.getCode() == 0) {
										// An empty or missing point list only shows a toast, so
										// showTrack is never called with zero points.
										if (result.getData() != null && result.getData().size() > 0) {
											showTrack(result);
										} else {
											showToastShort("该时间段内没有轨迹数据");
										}
									} else {
										showToastShort(result.getMsg());
									}
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								// Exceptions while handling the response are only logged, so a
								// failure inside showTrack leaves whatever it had drawn by then.
								LogTool.e(TAG, e);
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/** 画出轨迹线，车辆放在最后一个点上，并列出轨迹点 */
	private void showTrack(TrackHistoryBean track) {
		// Coordinates that fall back to 0 are still converted and still add a point to the line.
		List<LatLng> points = new ArrayList<LatLng>();
		for (TrackHistoryBean.TrackPoint p : track.getData()) {
			points.add(toBaidu(Utility.StringToDouble(p.getLat(), 0), Utility.StringToDouble(p.getLon(), 0)));
		}
		// Removes the first car marker and its info window, so only the replayed track and its end
		// marker remain.
		mBaiduMap.clear();
		// A polyline needs at least two points; with a single point only the marker is drawn.
		if (points.size() > 1) {
			// 0xAAFF0000 is an ARGB colour, a partly transparent red; the line is 6 px wide.
			mBaiduMap.addOverlay(new PolylineOptions().points(points).color(0xAAFF0000).width(6));
		}
		// The car icon goes on the final list entry, where the drawn line ends.
		LatLng last = points.get(points.size() - 1);
		mBaiduMap.addOverlay(new MarkerOptions().position(last).icon(carIcon()));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(last));
		// The adapter gets the whole bean, so the list rows and the line come from the same
		// points.
		lineLv.setAdapter(new LineDetailAdapter(this, track));
	}

	/** 在线状态对应的车辆图标（0 灰，1 绿2，2 蓝，3 绿，其它默认），按方向旋转 */
	private BitmapDescriptor carIcon() {
		// For example, state 2 with direction 90 gives the blue arrow turned by 90 through
		// Utility.DrawableRoate.
		int res = state == 0 ? R.drawable.arraw_track_gray
				: state == 1 ? R.drawable.arraw_track_green2
				: state == 2 ? R.drawable.arraw_track_blue
				: state == 3 ? R.drawable.arraw_track_green
				: R.drawable.arraw_track;
		// Each call builds a new descriptor from the rotated drawable's bitmap.
		return BitmapDescriptorFactory.fromBitmap(Utility.DrawableRoate(getResources().getDrawable(res), direction).getBitmap());
	}

	/** GPS 原始坐标转百度坐标，同其它地图界面 */
	private LatLng toBaidu(double lat, double lon) {
		// A new converter is made per call; from(GPS) marks the input as raw GPS coordinates, and
		// convert returns the position on the Baidu map.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(new LatLng(lat, lon));
		return converter.convert();
	}

	@Override
	protected void onResume() {
		// The MapView follows the activity lifecycle, which the Baidu map SDK expects: it is
		// resumed, paused and destroyed together with the activity.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
