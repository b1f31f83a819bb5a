/*
 * Builds an alarm search form and hands its filters to AlarmSearchResultActivity. initView binds
 * the views, reads the userId extra and fills two parallel arrays of alarm labels and codes;
 * initData then makes this activity the click listener for the title buttons and the five filter
 * fields, so that onClick handles them all. List dialogs fill the state, type and source fields,
 * and two date pickers fill the start and end fields, each checking its pick against the other's
 * stored Calendar. The confirm button turns the displayed text, plus alarmPosition and userId,
 * into Intent extras and starts the result screen.
 */
package com.lornera.passengersystem.view.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.common.Logger;
import com.lornera.elementlib.common.LogTool;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.AlarmTypeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmSearchActivity extends BaseActivity {

    private TextView back;
    private TextView right ;
    private TextView titleTV;
    private TextView state;
    private TextView type;
    private TextView source;
    private TextView startTime;
    private TextView endTime;
    private EditText numberET;

    /**
     * Display labels for processing state; the confirm handler matches them by exact text to send
     * "0" for the second entry and "1" for the first.
     */
    private String[] statearray = {"已处理", "未处理"};
    /**
     * Display labels for alarm source; the confirm handler sends "0" for the first entry and "-1"
     * for the second.
     */
    private String[] sourcearray = {"终端报警", "平台报警"};

    /**
     * Created lazily on the first tap of its date field and then updated only when a picked date
     * is accepted, so each picker reopens on the last accepted date.
     */
    Calendar startCalendar;
    Calendar endCalendar;

    /**
     * Taken from the launching Intent and forwarded unchanged to the result screen.
     */
    private int userId;

    /**
     * Index into alarm_names picked in the type dialog; -1 means no type was chosen. The confirm
     * handler uses it to index alarm_codes.
     */
    private int alarmPosition  = -1 ;

    String[] alarm_names ;
    String[] alarm_codes ;

    private List<AlarmTypeBean> beans ;
    /**
     * Inflates the layout, binds the title bar and filter views and resets the type selection
     * before loading the alarm lists.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_alarm_search);
        alarmPosition  = -1 ;
        beans = new ArrayList<AlarmTypeBean>() ;

        back = (TextView) findViewById(R.id.back_btn) ;
        right = (TextView) findViewById(R.id.right_btn) ;
        back.setVisibility(View.VISIBLE);
        right.setText("确定");
        right.setVisibility(View.VISIBLE);
        titleTV = (TextView) findViewById(R.id.title_name) ;
        titleTV.setText("报警查询");
        state = (TextView) findViewById(R.id.alarm_search_pw1) ;
        type = (TextView) findViewById(R.id.alarm_search_pw2) ;
        source = (TextView) findViewById(R.id.alarm_search_pw3) ;
        endTime = (TextView) findViewById(R.id.alarm_search_end_time) ;
        startTime = (TextView) findViewById(R.id.alarm_search_start_time) ;
        numberET = (EditText) findViewById(R.id.alarm_search_numberEt);
        // Reads a required extra; getExtras() returns null when the Intent carries no extras, so
        // the launching screen must supply "userId".
        userId = getIntent().getExtras().getInt("userId");
        initAlarmType();
    }
    void initAlarmType(){
        // Labels are listed in the same order as alarm_codes below, so that the index chosen in
        // the type dialog picks the matching code.
        alarm_names = "紧急报警,超速报警,疲劳驾驶,预警,GNSS模块发生故障,GNSS天线未接或被剪断,GNSS天线短路,终端主电源欠压,终端主电源掉电,终端LCD或显示器故障,TTS模块故障,当天累计驾驶超时,超时停车,进区域（终端）,进路线（终端）,路段行驶时间不足（终端）,路线偏离报警（终端）,车辆VSS故障,车辆油量异常,车辆被盗（通过车辆防盗器）,车辆非法点火,车辆非法移位,碰撞侧翻报警,摄像头故障,温度报警,开关门报警,百公里油耗,最小漏油值,低速报警,疲劳驾驶,超长怠速报警,超长停留报警,低电压报警,路线偏移报警,进区域报警,出区域报警,未按时到达（平台）,未按时离开（平台）,出区域（终端）,出路线（终端）,路段行驶时间过长（终端）,停车场出区域报警,未按时离开停车场,未按时到达路线首站,未按时到达路线终点站,超里程行驶,超油耗行驶,超时行驶,超速行驶,熄火报警,超长停留,超长怠速,未按时到达途径站,未按时到达停车场,进区域(电子围栏),出区域(电子围栏),路线偏离(电子围栏),超速(电子围栏),超时停车(电子围栏),油量骤降报警,违禁驾车报警,分时段限速报警,分路段限速报警,非法开门报警,反转报警,车厢温度过高,车厢温度过低,车厢温度过高,车厢温度过低,班线-路线偏离,班线-未按时到达,班线-超速,班线-行驶里程过长,班线-行驶时间过长,非公违停报警,非公用车报警,超时停车报警,拥堵报警,停车未熄火报警,怠速报警,道路运输证IC卡模块故障,超速预警,疲劳驾驶预警,离线报警".split(",");
        // Codes are split from one comma-joined string; a missing or extra comma in either list
        // would shift every later label against its code.
        alarm_codes = ("ALARM_EMERGENCYALARM,ALARM_OVERSPEEDALRAM,ALARM_FATIGUEDRIVING,ALARM_PREALARM,ALARM_GNSSMODELBROKEN," +
                "ALARM_ANTENNADISCONNECT,ALARM_ANTENNASHORTCIRCUIT,ALARM_POWERSUBPRESSURE,ALARM_POWFAIL,ALARM_LCDBROKEN," +
                "ALARM_TTSMODELBROKEN,ALARM_CURRENTDAYDRIVEOVERTIME,ALARM_PARKOVERTIME,ALARM_ENTERREGION,ALARM_ENTERROUTE," +
                "ALARM_SETIONDRIVELACKTIME,ALARM_ROUTEDEVIATE,ALARM_VEHICLEVSSBROKEN,ALARM_VEHICLEOILEXCEPTION,ALARM_VEHICLESTOLEN," +
                "ALARM_VEHICLETRUNONILLEGAL,ALARM_VEHICLEMOVEILLEGAL,ALARM_CRASHALARM,ALARM_CAMERABROKEN,STRATEGY_Temperature," +
                "STRATEGY_Door,STRATEGY_FuelPer100Km,STRATEGY_MinOilSpill,STRATEGY_LowSpeed,STRATEGY_TiredDriving,STRATEGY_IdleTimeout," +
                "STRATEGY_ParkTimeout,STRATEGY_LowVoltage,STRATEGY_RouteOffset,STRATEGY_EnterRegion,STRATEGY_ExitRegion,NotArriveOnTime," +

                "NotLeaveOnTime,ALARM_EXITREGION,ALARM_EXITROUTE,ALARM_SETIONDRIVEOVERTIME,MZ_OutParkArea,MZ_LevelParkNotOnTime," +
                "MZ_ArriveRouteStartPoint,MZ_ArriveRouteEndPoint,MZ_OverMileage,MZ_OverFuel,MZ_OverDuration,MZ_OverSpeed,MZ_AccSwitch," +
                "MZ_OverStayTime,MZ_OverIdleTime,MZ_ArriveStationNotOnTime,MZ_ArriveParkNotOnTime,FENCE_ENTERREGION,FENCE_EXITREGION," +
                "FENCE_ROUTEDEVIATE,FENCE_OVERSPEED,FENCE_PARKOVERTIME,ALARM_OILABNORMAL,ALARM_ILLEGALDRIVING,ALARM_TIMELIMITSPEED," +
                "ALARM_ROADLIMITSPEED,ALARM_OPENDOOR,ALARM_REVERSIOIN,YW_CTEMPHIGH,YW_CTEMPLOW,YW_CTEMPHIGH,YW_CTEMPLOW," +
                "CLASSLINE_ROUTEDEVIATE,CLASSLINE_NOTARRIVEONTIME,CLASSLINE_OVERSPEED,CLASSLINE_OVERMILE,CLASSLINE_OVERTIME," +
                "NONWORK_ILLEGALPARK,NONWORK_DRIVE,ALARM_TimePark,ALARM_Congestion,ALARM_PARKNOACC,ALARM_IDLESPEED," +
                "ALARM_ICMODUALFAULT,ALARM_PREOVERSPEEDALARM,ALARM_PREFATIGUEDRIVING,ALARM_OFFLINE").split(",");
        // Logs both array lengths so that the label and code lists can be compared.
        Logger.logI("devtag", alarm_names.length+"   "+alarm_codes.length);


    }



    /**
     * Registers this activity for every clickable view, so each tap is routed through the single
     * onClick switch below.
     */
    @Override
    protected void initData() {
        right.setOnClickListener(this);
        back.setOnClickListener(this);
        state.setOnClickListener(this);
        source.setOnClickListener(this);
        type.setOnClickListener(this);
        endTime.setOnClickListener(this);
        startTime.setOnClickListener(this);
    }

    /**
     * Dispatches on view id; the three list fields write the chosen label straight into their
     * TextView, and that text is what the confirm branch later reads back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_search_pw1:
                new AlertDialog.Builder(this).setItems(statearray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        state.setText(statearray[which]);
                    }
                }).show();
                break;
            case R.id.alarm_search_pw2:
                new AlertDialog.Builder(this).setItems(alarm_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the index as well as the label, because the confirm handler sends
                        // the code at this index rather than the shown text.
                        alarmPosition = which ;
                        type.setText(alarm_names[which]);
                    }
                }).show();
                break;
            case R.id.alarm_search_pw3:
                new AlertDialog.Builder(this).setItems(sourcearray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        source.setText(sourcearray[which]);
                    }
                }).show();
                break;
            case R.id.alarm_search_end_time:
                // A fresh Calendar holds the current date, so the first opening of the picker
                // shows today.
                if (endCalendar == null) {
                    endCalendar = Calendar.getInstance();
                }
                new DatePickerDialog(AlarmSearchActivity.this, new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            // A non-empty start field means the start picker has already run and
                            // startCalendar is set, so startCalendar is never null here.
                            if(Utility.isNotNull(startTime.getText().toString())){
                                // The picked end date must be on or after the stored start date;
                                // equal days are accepted.
                                boolean judgement = judgTimeIfLater(startCalendar,year,month,dayOfMonth);
                                if (judgement) {
                                    // Update endCalendar only on acceptance, so a rejected pick
                                    // leaves the earlier end date in place.
                                    endCalendar.set(year, month, dayOfMonth);
                                    ((TextView) v).setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                }else {
                                    Toast.makeText(AlarmSearchActivity.this,"结束时间不能小于开始时间",Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                // With no start date set, any end date is accepted.
                                endCalendar.set(year, month, dayOfMonth);
                                ((TextView) v).setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                            }
                        } catch (Exception e) {
                            LogTool.e(TAG, e);
                        }
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.alarm_search_start_time:
                if (startCalendar == null) {
                    startCalendar = Calendar.getInstance();
                }
                new DatePickerDialog(AlarmSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            // A non-empty end field means endCalendar has been set by the end picker.
                            if(Utility.isNotNull(endTime.getText().toString())){
                                // The picked start date must be on or before the stored end date;
                                // equal days are accepted.
                                boolean judgement = judgTimeIfBefore(endCalendar,year,month,dayOfMonth);
                                if (judgement) {
                                    startCalendar.set(year, month, dayOfMonth);
                                    ((TextView) v).setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                }else {
                                    Toast.makeText(AlarmSearchActivity.this,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                startCalendar.set(year, month, dayOfMonth);
                                ((TextView) v).setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                            }
                        } catch (Exception e) {
                            LogTool.e(TAG, e);
                        }
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            // Builds the search request; when a filter is empty, the extra is set to a single
            // space or to an empty string, depending on the field, before the Intent is sent.
            case R.id.right_btn:
                Intent intent = new Intent(AlarmSearchActivity.this, AlarmSearchResultActivity.class);
                intent.putExtra("licensePlate",numberET.getText().toString());
                // With no type chosen, "description" becomes a single space instead of a code.
                if(alarmPosition==-1){
                    intent.putExtra("description"," ");
                }else{
                    intent.putExtra("description",alarm_codes[alarmPosition]);
                }
                // The start date travels as "createdTime" and the end date as "lastModifiedTime";
                // an empty field becomes a single space.
                if(startTime.getText().toString().equals("")){
                    intent.putExtra("createdTime"," ");
                }else{
                    intent.putExtra("createdTime",startTime.getText().toString());
                }
                // Source maps to "0" or "-1"; an empty field sends an empty string, and text
                // matching none of the three cases leaves the extra unset.
                if(source.getText().toString().equals("终端报警")){
                    intent.putExtra("alarmSource","0");
                }else if(source.getText().toString().equals("平台报警")){
                    intent.putExtra("alarmSource","-1");
                }else if(source.getText().toString().equals("")){
                    intent.putExtra("alarmSource","");
                }
                if(endTime.getText().toString().equals("")){
                    intent.putExtra("lastModifiedTime"," ");
                }else{
                    intent.putExtra("lastModifiedTime",endTime.getText().toString());
                }
                // The state field follows the same pattern: "0", "1" or an empty string, and no
                // extra for any other text.
                if(state.getText().toString().equals("未处理")){
                    intent.putExtra("processStatus","0");
                }else if(state.getText().toString().equals("已处理")){
                    intent.putExtra("processStatus","1");
                }else if(state.getText().toString().equals("")){
                    intent.putExtra("processStatus","");
                }
                intent.putExtra("userId",userId);
                startActivity(intent);
                break;
            case R.id.back_btn:
                back();
                break;

        }

    }

    /**
     * 结束时间若早于开始时间则为假
     */
    private boolean judgTimeIfLater(Calendar calendar, int year, int month, int dayOfMonth) {
        // Compares only year, month and day from the Calendar; the time of day is ignored.
        int cyear = calendar.get(Calendar.YEAR);
        int cmonth = calendar.get(Calendar.MONTH);
        int cday = calendar.get(Calendar.DAY_OF_MONTH);


        // Compares the fields from largest to smallest: a later year wins at once, an earlier year
        // falls through to false, and month and then day decide only when the larger fields match.
        // With stored month 4, day 10 in the same year, a pick of month 4, day 9 returns false and
        // month 5, day 1 returns true.
        if(year>=cyear){
            if(year==cyear){
                if(month>=cmonth){
                    if (month==cmonth){
                        if(dayOfMonth>=cday){
                            return true ;
                        }
                    }else {
                        return true ;
                    }
                }
            }else {
                return true ;
            }
        }
        return false ;
    }

    /**
     * 开始时间大于结束时间则为假
     */
    private boolean judgTimeIfBefore(Calendar calendar, int year, int month, int dayOfMonth) {
        // Same field-by-field comparison as judgTimeIfLater with the direction reversed, returning
        // true when the picked date is on or before the stored one.
        int cyear = calendar.get(Calendar.YEAR);
        int cmonth = calendar.get(Calendar.MONTH);
        int cday = calendar.get(Calendar.DAY_OF_MONTH);


        // Example: stored month 4, day 10 in the same year; a pick of month 4, day 10 returns
        // true, and a pick of month 4, day 11 returns false.
        if(year<=cyear){
            if(year==cyear){
                if(month<=cmonth){
                    if (month==cmonth){
                        if(dayOfMonth<=cday){
                            return true ;
                        }
                    }else {
                        return true ;
                    }
                }
            }else {
                return true ;
            }
        }
        return false ;
    }
}
