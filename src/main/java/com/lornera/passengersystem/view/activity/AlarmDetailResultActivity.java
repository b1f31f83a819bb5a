/*
 * Shows one alarm's details, fetched from the server with the id and userId passed in the
 * launching Intent, and lets the user pass an unhandled alarm on to AlarmResultActivity. initView
 * binds the views, reads the extras and creates the GeoCoder. initData then wires the buttons and
 * sends the first detail request, so the extras are already read when the request is built. When
 * the response carries a two-part location, its coordinates are converted from GPS and
 * reverse-geocoded, and MKSearchListener later writes the address into the location view. After
 * AlarmResultActivity reports success, this activity sets its own result to OK and reloads the
 * details.
 */
package com.lornera.passengersystem.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import com.lornera.passengersystem.domain.AlarmDetilParseBean;

import java.util.LinkedHashMap;

/**
 * 报警处理详情
 */

public class AlarmDetailResultActivity extends BaseActivity {

	/**
	 * userId and id come from the launching Intent's extras and are used both in the detail
	 * request and in the Intent sent on to AlarmResultActivity.
	 */
	private int userId;
	private String id;
	private TextView time,color,location,status,type,from,handleTime,number,content,back,right,titleTV;
	private TextView timeIn,colorIn,locationIn,statusIn,typeIn,fromIn,handleTimeIn,numberIn;
	/**
	 * Holds the info part of the last response with code 0; the right-button handler reads the
	 * number and status it forwards from here.
	 */
	private AlarmDetilParseBean.INfoParseBean info;
	//定义GeoCoder对象
	GeoCoder mSearch = null;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_alarm_detail_result);
		back = (TextView) findViewById(R.id.back_btn);
		back.setVisibility(TextView.VISIBLE);
		right = (TextView) findViewById(R.id.right_btn);
		time = (TextView) findViewById(R.id.time1);
		color = (TextView) findViewById(R.id.color1);
		location = (TextView) findViewById(R.id.location1);
		status = (TextView) findViewById(R.id.status1);
		type = (TextView) findViewById(R.id.type1);
		from = (TextView) findViewById(R.id.from1);
		handleTime = (TextView) findViewById(R.id.handleTime1);
		number = (TextView) findViewById(R.id.number1);
		titleTV = (TextView) findViewById(R.id.title_name);
		titleTV.setText("报警处理详情");
		
		timeIn = (TextView) findViewById(R.id.time1_in);
		colorIn = (TextView) findViewById(R.id.color1_in);
		locationIn = (TextView) findViewById(R.id.location1_in);
		statusIn = (TextView) findViewById(R.id.status1_in);
		typeIn = (TextView) findViewById(R.id.type1_in);
		fromIn = (TextView) findViewById(R.id.from1_in);
		handleTimeIn = (TextView) findViewById(R.id.handleTime1_in);
		numberIn = (TextView) findViewById(R.id.number1_in);

		
		content = (TextView) findViewById(R.id.alarm_content_tv);

		userId = getIntent().getExtras().getInt("userId");
		id = getIntent().getExtras().getString("id");	
		
		// 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // The listener is registered once here, and every reverse-geocode request made later by
        // doAlarmDetailResult reports back through it.
        mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
	}

	@Override
	protected void initData() {
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		
		doAlarmDetailResult();
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder created in initView before the activity is torn down.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.right_btn:
			// Request code 0 is the value onActivityResult checks to recognise this handling
			// screen's reply.
			Intent intent = new Intent(AlarmDetailResultActivity.this,AlarmResultActivity.class);
			intent.putExtra("userId",userId);
			intent.putExtra("number", info.getNumber());
			intent.putExtra("status", info.getStatus());
			intent.putExtra("id", id);
			startActivityForResult(intent,0);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from AlarmResultActivity triggers a refresh; setResult passes the OK on
		// to this activity's own caller, and the reload fetches the updated status and handle
		// time.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			doAlarmDetailResult();
		}
	}
	
	  /**
	   * Receives reverse-geocode results for the alarm location; only the reverse case is
	   * requested, so the forward-geocode callback is left empty.
	   */
	  public class MKSearchListener implements OnGetGeoCoderResultListener{
		  	//得到反向地理编码结果时调用此接口
	        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	        	// On a null or failed result only a toast is shown and the location text keeps its
	        	// previous value.
	        	if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
	        		showToastShort("获取报警发生地点失败");
	        	}else{
	        		StringBuffer sb = new StringBuffer();
	        		sb.append(result.getAddress());
	        		location.setText(result.getAddress());
	        	}
	        }
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
	  }

	private void doAlarmDetailResult() {
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestDataMap.put("id", id);
			requestDataMap.put("userId", userId);
			requestBean.setRequestDataMap(requestDataMap);
			requestBean.setContext(AlarmDetailResultActivity.this);
			requestBean.setRequestUrl("alarmDetail");
			requestBean.setParseClass(AlarmDetilParseBean.class);
			requestBean.setNeedEncrypting(false);

			serverDataManager.getDataFromServer(requestBean,
					new DataCallback<AlarmDetilParseBean>() {
						@Override
						public void processData(AlarmDetilParseBean result,
								String rawData, boolean isSuccess) {
							try {
								if (result != null) {
									if (result.getCode() == 0) {
										timeIn.setVisibility(TextView.VISIBLE);
										colorIn.setVisibility(TextView.VISIBLE);
										locationIn.setVisibility(TextView.VISIBLE);
										statusIn.setVisibility(TextView.VISIBLE);
										fromIn.setVisibility(TextView.VISIBLE);
										handleTimeIn.setVisibility(TextView.VISIBLE);
										numberIn.setVisibility(TextView.VISIBLE);
										typeIn.setVisibility(TextView.VISIBLE);
										
										// The location is read as latitude,longitude: "30.5,114.3"
										// splits into two parts and is geocoded, while an empty
										// value or "30.5" (one part) is skipped and the location
										// view keeps its earlier text.
										if(Utility.isNotNull(result.getInfo().getLocation()) && result.getInfo().getLocation().split(",").length == 2){
											//设置反地理编码位置坐标: sDestPt为报警位置坐标
											LatLng sDestPt = new LatLng(Float.valueOf(result.getInfo().getLocation().split(",")[0]), Float.valueOf(result.getInfo().getLocation().split(",")[1]));
											CoordinateConverter converter  = new CoordinateConverter();
											// Marks the input point as GPS so convert() returns it
											// in the coordinate system the Baidu GeoCoder works
											// in.
											converter.from(CoordinateConverter.CoordType.GPS);
											// sDestPt待转换坐标
											converter.coord(sDestPt);
											LatLng desLatLng = converter.convert(); 
											// The address is not set here; it arrives later in
											// onGetReverseGeoCodeResult, which writes it into the
											// location view.
											mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
										}
										
										info = result.getInfo();
										
										time.setText(result.getInfo().getTime());
										color.setText(result.getInfo().getColor());
										// Status 0 is shown as unhandled, with the right button
										// labelled "处理" and the handle time hidden; any other
										// value is shown as handled, hiding the right button and
										// showing the handle time.
										if (result.getInfo().getStatus() == 0) {
											status.setText("未处理");
											right.setText("处理");
											right.setVisibility(TextView.VISIBLE);
											handleTime.setVisibility(TextView.INVISIBLE);
										} else {
											status.setText("已处理");
											right.setVisibility(TextView.INVISIBLE);
											handleTime.setVisibility(TextView.VISIBLE);
											handleTime.setText(result.getInfo().getHandleTime());
										}

										type.setText(result.getInfo().getType());
										from.setText(result.getInfo().getFrom());
										handleTime.setText(result.getInfo().getHandleTime());
										number.setText(result.getInfo().getNumber());
										// A remark that fails Utility.isNotNull is shown as "暂无"
										// instead.
										content.setText(Utility.isNotNull(result.getInfo().getRemark()) ?result.getInfo().getRemark()
												:"暂无");
									} else {
										// A non-zero code only shows the server's message, leaving
										// the views as they were.
										showToastShort(result.getMsg());
									}
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								// Any exception while filling the views is only logged, so the
								// screen may be left partly filled.
								LogTool.e(TAG, e);
							}

						}
					}, false);

		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
}
