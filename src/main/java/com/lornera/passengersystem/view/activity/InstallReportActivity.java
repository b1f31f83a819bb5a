/*
 * A form screen collects a vehicle's terminal-installation details and submits them to the server
 * as one "installList" request. initView looks up every widget, and initData then fills in the
 * title, the user id and the click wiring, so initView has to run first. onClick is the single
 * handler for all clicks: the date buttons open a date picker and then a time picker, the three
 * menu buttons set int codes in fields, and the report button validates the form before calling
 * getData. getData reads the text fields and those codes into an ordered map, sends it, and goes
 * back only when the server returns code 0.
 */
package com.lornera.passengersystem.view.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.SpinnerMenuAdapter;
import com.lornera.passengersystem.domain.BaseParseBean;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * 安装上报
 */
public class InstallReportActivity extends BaseActivity {
	private TextView backBtn;
	private Button report_btn;
	private TextView titleTV;
	private EditText LicensePlate_et;
	private EditText PreLicensePlate_et;
	private Button LicensePlateColor_btn;
	private Button InstallDate_et;
	private EditText VehicleUnits_et;
	private EditText VehicleNationality_et;
	private EditText Operator_et;
	private EditText TerminalId_et;
	private EditText SimNumber_et;
	private EditText TerminalVendor_et;
	private EditText ManufacturersID_et;
	private EditText TerminalMode_et;
	private EditText ProvinceId_et;
	
	private EditText CityId_et;
	private EditText Brand_et;
	private EditText VehicleCategory_et;
	private EditText NuclearLoad_et;
	private EditText EngineNumber_et;
	
	private EditText VIN_et;
	private Button ProvincialPlatform_btn;
	private Button HazardsPlatform_btn;
	private Button ReportDate_et;
	private EditText Remark_et;
	
	/**
	 * Read once in initData from the launching intent and sent as the first request parameter.
	 */
	private int userId; // 登录用的用户Id
	private int HazardsPlatform = 0;// 危险品市平台处理结果：0-不上报，1-上报
	private int ProvincialPlatform = 0;// 省平台处理结果：0-不上报，1-上报

	//不上报：不上报 上报
	private String[] report = {
			"不上报", "上报"
	};
	
	/**
	 * Menu labels for the plate colour; the chosen index plus one becomes LicensePlateColor, so
	 * index 0 maps to 1.
	 */
	private String[] colorStr = {
			"蓝色","黄色","黑色","白色"
	};

	private int LicensePlateColor = 0; // 车牌颜色，0-未选择；1起对应colorStr
	

	// 时间对话框
	private TimePickerDialog timedialog;

	/**
	 * One handler for every registered view, switching on the view id; buttons not listed in a
	 * case fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		// 当前时间
		final Calendar c = Calendar.getInstance();
		// Pattern "00" pads to at least two digits, so 7 becomes "07" and 12 stays "12".
		final DecimalFormat df = new DecimalFormat("00");
		switch (v.getId()) {
		// 安装日期
		case R.id.InstallDate_et:
			// A date pick opens a time picker, and the field is written only after the time is
			// set. Picking month index 2, day 5, hour 9, minute 7 gives text ending in "-03-05
			// 09:07:00".
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(final DatePicker arg0,
								final int year, final int month,
								final int dayOfMonth) {
							// 选择日期之后展示
							if (timedialog == null) {
								timedialog = new TimePickerDialog(
										InstallReportActivity.this,
										new TimePickerDialog.OnTimeSetListener() {

											@Override
											public void onTimeSet(
													final TimePicker view,
													final int hourOfDay,
													final int minute) {
												// month is zero-based, hence +1. df pads every part
												// to two digits, giving the "yyyy-MM-dd HH:mm:ss"
												// text that Utility.getdaytime later parses.
												InstallDate_et.setText(year
														+ "-"
														+ df.format(month + 1)
														+ "-"
														+ df.format(dayOfMonth)
														+ " " + df.format(hourOfDay)
														+ ":" + df.format(minute) + ":00");
												// Cleared so the next date pick can build a new time
												// picker.
												timedialog = null;

											}
										}, c.get(Calendar.HOUR_OF_DAY), c
												.get(Calendar.MINUTE), true);
								// Cancelling the time picker must also clear the reference;
								// otherwise every later date pick would skip the time step and the
								// field would never change.
								timedialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface d) {
										timedialog = null;
									}
								});
								timedialog.show();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		
		case R.id.LicensePlateColor_btn:
			// Opens a drop-down list anchored under the button and keeps it in the shared
			// popupWindow field so the item listener can dismiss it.
			popupWindow = Utility.showMenuDown(this, LicensePlateColor_btn, Utility.px2dip(this, 5.0F), -Utility.px2dip(this, 5.0F),
					new SpinnerMenuAdapter(this,colorStr), new AdapterView.OnItemClickListener() {	
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							popupWindow.dismiss();
							LicensePlateColor_btn.setText(colorStr[arg2]);
							// Index 1 ("黄色") stores 2. Code 0 is kept to mean "not chosen", which
							// the report check rejects.
							LicensePlateColor  = arg2+1;// 上报的值从1开始
						}
					});
			
			break;
		// 危险品市平台处理结果
		case R.id.HazardsPlatform_btn:
			// The two platform menus use the same two-item list; the chosen index is stored as is,
			// so "不上报" is 0 and "上报" is 1, matching the field comments.
			popupWindow = Utility.showMenuDown(this, HazardsPlatform_btn, Utility.px2dip(this, 5.0F), -Utility.px2dip(this, 5.0F),
					new SpinnerMenuAdapter(this,report), new AdapterView.OnItemClickListener() {	
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							popupWindow.dismiss();
							HazardsPlatform_btn.setText(report[arg2]);
							// If the user never opens this menu the field keeps its initial 0, and
							// 0 is sent.
							HazardsPlatform = arg2;// 上报的值从0开始
						}
					});
			break;
			// 省平台处理结果
		case R.id.ProvincialPlatform_btn:
			popupWindow = Utility.showMenuDown(this, ProvincialPlatform_btn, Utility.px2dip(this, 5.0F), -Utility.px2dip(this, 5.0F),
					new SpinnerMenuAdapter(this,report), new AdapterView.OnItemClickListener() {	
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							popupWindow.dismiss();
							ProvincialPlatform_btn.setText(report[arg2]);
							ProvincialPlatform = arg2;// 上报的值从0开始
						}
					});
			break;
		// 上报时间
		case R.id.ReportDate_et:
			// Same date-then-time flow as the install date, sharing timedialog, but writing to the
			// report date button.
			DatePickerDialog dialog2 = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(final DatePicker arg0,
								final int year, final int month,
								final int dayOfMonth) {
							// 选择日期之后展示
							if (timedialog == null) {
								timedialog = new TimePickerDialog(
										InstallReportActivity.this,
										new TimePickerDialog.OnTimeSetListener() {

											@Override
											public void onTimeSet(
													final TimePicker view,
													final int hourOfDay,
													final int minute) {
												// Same layout as the install date.
												ReportDate_et.setText(year
														+ "-"
														+ df.format(month + 1)
														+ "-"
														+ df.format(dayOfMonth)
														+ " " + df.format(hourOfDay)
														+ ":" + df.format(minute) + ":00");
												timedialog = null;

											}
										}, c.get(Calendar.HOUR_OF_DAY), c
												.get(Calendar.MINUTE), true);
								timedialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface d) {
										timedialog = null;
									}
								});
								timedialog.show();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog2.show();
			break;
		case R.id.report_btn:
			// Checks run in order and only the first failing one shows a toast, so the user sees
			// one problem per tap; the request is sent only when every check passes.
			if (TextUtils.isEmpty(LicensePlate_et.getText().toString())) {
				showToastShort("请输入车牌号");
			}else if(LicensePlateColor == 0){
				showToastShort("请选择车牌颜色");
			}else if(InstallDate_et.getText().toString().equals("安装日期")){
				showToastShort("请选择安装日期");
			}else if(TextUtils.isEmpty(VehicleUnits_et.getText().toString())){
				showToastShort("请输入所属单位");
			}else if(TextUtils.isEmpty(VehicleNationality_et.getText().toString())){
				showToastShort("请输入所属区县");
			}else if(TextUtils.isEmpty(TerminalId_et.getText().toString())){
				showToastShort("请输入终端ID");
			}else if(TextUtils.isEmpty(SimNumber_et.getText().toString())){
				showToastShort("请输入SIM卡号");
			}else if(TextUtils.isEmpty(TerminalVendor_et.getText().toString())){
				showToastShort("请输入终端厂商");
			}else if(TextUtils.isEmpty(Brand_et.getText().toString())){
				showToastShort("请输入厂牌");
			}else if(TextUtils.isEmpty(NuclearLoad_et.getText().toString())){
				showToastShort("请输入核载");
			}
			else if(TextUtils.isEmpty(LicensePlate_et.getText().toString())){
				showToastShort("请输入车牌号");
			}
			else if(TextUtils.isEmpty(VehicleUnits_et.getText().toString())){
				showToastShort("请输入车辆所属单位");
			}
			else if(TextUtils.isEmpty(VehicleNationality_et.getText().toString())){
				showToastShort("请输入车辆所属区县");
			}
			
			else {
				// 获取网络请求数据
				getData();
			}
			break;
		// Reached only because initData shows this view and registers this activity as its click
		// listener.
		case R.id.back_btn:
			back();
			break;

		default:
			break;
		}

	}

	@Override
	protected void initView() {
		// Every findViewById below depends on this layout being set first; before that the lookups
		// have no views to find.
		setContentView(R.layout.activtiy_installreport);
		report_btn = (Button) this.findViewById(R.id.report_btn);
		
		LicensePlate_et = (EditText) this.findViewById(R.id.LicensePlate_et);
		// The view id here ends in "1", unlike the other ids, which match their field names.
		PreLicensePlate_et = (EditText) this.findViewById(R.id.PreLicensePlate_et1);
		LicensePlateColor_btn = (Button) this.findViewById(R.id.LicensePlateColor_btn);
		InstallDate_et = (Button) this.findViewById(R.id.InstallDate_et);
		VehicleUnits_et = (EditText) this.findViewById(R.id.VehicleUnits_et);
		VehicleNationality_et = (EditText) this.findViewById(R.id.VehicleNationality_et);
		Operator_et = (EditText) this.findViewById(R.id.Operator_et);
		TerminalId_et = (EditText) this.findViewById(R.id.TerminalId_et);
		SimNumber_et = (EditText) this.findViewById(R.id.SimNumber_et);
		TerminalVendor_et = (EditText) this.findViewById(R.id.TerminalVendor_et);
		ManufacturersID_et = (EditText) this.findViewById(R.id.ManufacturersID_et);
		TerminalMode_et = (EditText) this.findViewById(R.id.TerminalMode_et);
		ProvinceId_et = (EditText) this.findViewById(R.id.ProvinceId_et);
		
		CityId_et = (EditText) this.findViewById(R.id.CityId_et);
		Brand_et = (EditText) this.findViewById(R.id.Brand_et);
		VehicleCategory_et = (EditText) this.findViewById(R.id.VehicleCategory_et);
		NuclearLoad_et = (EditText) this.findViewById(R.id.NuclearLoad_et);
		EngineNumber_et = (EditText) this.findViewById(R.id.EngineNumber_et);
		
		VIN_et = (EditText) this.findViewById(R.id.VIN_et);
		ProvincialPlatform_btn = (Button) this.findViewById(R.id.ProvincialPlatform_btn);
		HazardsPlatform_btn = (Button) this.findViewById(R.id.HazardsPlatform_btn);
		ReportDate_et = (Button) this.findViewById(R.id.ReportDate_et);
		Remark_et = (EditText) this.findViewById(R.id.Remark_et);
		
		backBtn = (TextView) this.findViewById(R.id.back_btn);
		titleTV = (TextView) this.findViewById(R.id.title_name);
		
	}

	@Override
	protected void initData() {
		// Requires the launching intent to carry extras; Bundle.getInt returns 0 when the "userId"
		// key is absent.
		userId = this.getIntent().getExtras().getInt("userId");
		titleTV.setText("安装上报");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		ProvincialPlatform_btn.setOnClickListener(this);
		HazardsPlatform_btn.setOnClickListener(this);
		ReportDate_et.setOnClickListener(this);
		InstallDate_et.setOnClickListener(this);
		LicensePlateColor_btn.setOnClickListener(this);
		// The install date starts filled from the current time, so the placeholder check in
		// onClick passes unless this text equals "安装日期".
		InstallDate_et.setText(Utility.getdayDate(System.currentTimeMillis()));
		
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		try {
			RequestBean reqBean = new RequestBean();
			// LinkedHashMap keeps insertion order, so parameters go out in the order they are put
			// here.
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestDataMap.put("userId", userId);
			requestDataMap.put("licensePlate", LicensePlate_et.getText().toString());
			requestDataMap.put("preLicensePlate", PreLicensePlate_et.getText().toString());
			// The three menu-driven values are sent as ints, whereas the text fields are sent as
			// strings, empty when left blank.
			requestDataMap.put("licensePlateColor", LicensePlateColor);
			// Converts the displayed date text with Utility.getdaytime instead of sending the text
			// itself.
			requestDataMap.put("installDate", Utility.getdaytime(InstallDate_et.getText().toString()));
			
			requestDataMap.put("vehicleUnits", VehicleUnits_et.getText().toString());
			requestDataMap.put("vehicleNationality", VehicleNationality_et.getText().toString());
			requestDataMap.put("Operator", Operator_et.getText().toString());
			requestDataMap.put("terminalId", TerminalId_et.getText().toString());
			requestDataMap.put("simNumber", SimNumber_et.getText().toString());
			
			requestDataMap.put("terminalVendor", TerminalVendor_et.getText().toString());
			requestDataMap.put("manufacturersID", ManufacturersID_et.getText().toString());
			requestDataMap.put("terminalMode", TerminalMode_et.getText().toString());
			requestDataMap.put("provinceId", ProvinceId_et.getText().toString());
			requestDataMap.put("cityId", CityId_et.getText().toString());
			
			requestDataMap.put("brand", Brand_et.getText().toString());
			requestDataMap.put("vehicleCategory", VehicleCategory_et.getText().toString());
			requestDataMap.put("nuclearLoad", NuclearLoad_et.getText().toString());
			requestDataMap.put("engineNumber", EngineNumber_et.getText().toString());
			requestDataMap.put("vIN", VIN_et.getText().toString());
			
			requestDataMap.put("provincialPlatform", ProvincialPlatform);
			requestDataMap.put("hazardsPlatform", HazardsPlatform);
			// An empty report date is sent as an explicit null entry, so the key is still present;
			// any other text is converted like the install date.
			if(TextUtils.isEmpty(ReportDate_et.getText().toString())){
				requestDataMap.put("reportDate", null);
			}else{
				requestDataMap.put("reportDate", Utility.getdaytime(ReportDate_et.getText().toString()));
			}
			
			requestDataMap.put("remark", Remark_et.getText().toString());
			reqBean.setRequestDataMap(requestDataMap);// 设置请求数据
			reqBean.setContext(this);
			reqBean.setRequestUrl("installList");
			reqBean.setParseClass(BaseParseBean.class);// 设置相应的解析类
			reqBean.setNeedEncrypting(false); // 不加密
			// The callback receives the parsed BaseParseBean. Code 0 means success and closes the
			// screen; any other code shows the server's own message, and a null result shows a
			// generic server-error toast.
			serverDataManager.getDataFromServer(reqBean,
					new DataCallback<BaseParseBean>() {

						@Override
						public void processData(final BaseParseBean result,
								final String rawData, final boolean isSuccess) {
							// Exceptions raised while handling the response are logged rather than
							// thrown into the caller of processData.
							try {
								if (result != null) {
									if (result.getCode() == 0) {
										showToastShort("上报成功！");
										back();
									} else {
										// 数据请求失败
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
}
