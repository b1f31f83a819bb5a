/*
 * Dialog-themed screen for choosing a track playback window: a start time, an end time and a
 * sampling interval. initData reads the starting values and a mode flag from intent extras.
 * onClick opens a date picker and then a time picker for each bound, and a dropdown for the
 * interval. Confirming returns the chosen times in milliseconds with RESULT_OK when the mode flag
 * is 0. The shared timedialog field is cleared whenever a time picker closes, and it keeps a
 * second time picker from opening while one is showing.
 */
package com.lornera.passengersystem.view.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.SpinnerMenuAdapter;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 轨迹查询
 * 
 */

public class TrackDialogActivity extends BaseActivity {
	private Button cancel_btn;
	private Button sure_btn;
	private Button start_btn;
	private Button end_btn;
	private Button diver_btn;
	private String[] TimeArray = { "2分钟", "4分钟", "6分钟", "8分钟" };
	private TimePickerDialog timedialog;
	/** 时间框关闭（选定或取消）后允许再次弹出 */
	private DialogInterface.OnDismissListener resetTimeDialog = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Clearing here as well as in onTimeSet lets a cancelled picker be reopened; without
			// it, the null check in onDateSet would block every later time picker.
			timedialog = null;
		}
	};
	/**
	 * Stays 0 until a dropdown choice is made, then is sent unchanged as track_back_interval.
	 */
	private int interval = 0;
	private String vehicleId;
	private int userId;
	/**
	 * Original bounds from the intent, used to restore a button label when the user picks an
	 * invalid range.
	 */
	private String from_date;
	private String to_date;
	private int which;

	@Override
	protected void initView() {
		setTheme(R.style.Transparent);
		setContentView(R.layout.common_dialog);
		start_btn = (Button) findViewById(R.id.start_time_spinner_btn);
		end_btn = (Button) findViewById(R.id.end_time_spinner_btn);
		diver_btn = (Button) findViewById(R.id.diver_time_spinner);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);

	}

	@Override
	protected void initData() {
		start_btn.setOnClickListener(this);
		end_btn.setOnClickListener(this);
		diver_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);

		// getExtras() must be non-null here; missing keys read as 0 for ints and null for strings.
		which = getIntent().getExtras().getInt("track_back_time_which");
		vehicleId = getIntent().getExtras().getString("verchiId");
		userId = getIntent().getExtras().getInt("userId");
		from_date = getIntent().getExtras().getString("track_back_time_from");
		to_date = getIntent().getExtras().getString("track_back_time_to");
		start_btn.setText(from_date);
		end_btn.setText(to_date);
	}

	@Override
	public void onClick(View v) {
		// Pads each date and time part to two digits, e.g. 5 becomes "05".
		final DecimalFormat df = new DecimalFormat("00");
		switch (v.getId()) {
		case R.id.start_time_spinner_btn:
			// 从开始时间选择
			Calendar c = Calendar.getInstance();
			// The picker opens at the time currently shown on the button, which Utility.getdaytime
			// turns into milliseconds.
			c.setTimeInMillis(Utility.getdaytime(start_btn.getText().toString()));
			new DatePickerDialog(TrackDialogActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, final int year_set,
								final int monthOfYear, final int dayOfMonth) {
							// 设置开始时间
							if (timedialog == null) {
								timedialog = new TimePickerDialog(TrackDialogActivity.this,
										new TimePickerDialog.OnTimeSetListener() {
											@Override
											public void onTimeSet(TimePicker view,
													int hourOfDay, int minute) {
												view.setIs24HourView(true);
												// DatePicker months count from 0, hence monthOfYear
												// + 1, so month 0 is written "01". The start gets
												// seconds :00 and the end :59, so the end bound
												// covers its whole minute.
												String from_date = year_set + "-" + df.format((monthOfYear + 1)) + "-"
														+ df.format(dayOfMonth) + " " + df.format(hourOfDay) + ":" + df.format(minute) + ":00";
												// The new start must be strictly before the current
												// end. Otherwise the label goes back to the start
												// value from the intent, not the last valid choice,
												// and a toast explains the rule. The qualified field
												// is needed because the local from_date shadows it.
												if (Utility.getdaytime(from_date) < Utility
														.getdaytime(end_btn.getText().toString())) {
													start_btn.setText(from_date);
												} else {
													start_btn.setText(TrackDialogActivity.this.from_date);
													showToastLong("设置的时间错误，起始时间应早于结束时间");
												}
												timedialog = null;
											}
										}, c.get(Calendar.HOUR_OF_DAY),
										c.get(Calendar.MINUTE), true);
								timedialog.setOnDismissListener(resetTimeDialog);
								timedialog.show();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.end_time_spinner_btn:
			// 从结束时间选择
			Calendar endc = Calendar.getInstance();
			endc.setTimeInMillis(Utility.getdaytime(end_btn.getText()
					.toString()));
			new DatePickerDialog(TrackDialogActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, final int year_set,
								final int monthOfYear, final int dayOfMonth) {
							// 设置结束时间
							if (timedialog == null) {
								timedialog = new TimePickerDialog(TrackDialogActivity.this,
										new TimePickerDialog.OnTimeSetListener() {
											@Override
										public void onTimeSet(TimePicker view, 
													int hourOfDay, int minute) {
												view.setIs24HourView(true);
												String to_date = year_set + "-" + df.format((monthOfYear + 1)) + "-"
														+ df.format(dayOfMonth) + " " + df.format(hourOfDay) + ":" + df.format(minute) + ":59";
												// Mirror of the start check: the end must be
												// strictly after the current start, or it reverts to
												// the end value from the intent.
												if (Utility.getdaytime(start_btn.getText().toString()) < Utility
														.getdaytime(to_date)) {
													end_btn.setText(to_date);
												} else {
													end_btn.setText(TrackDialogActivity.this.to_date);
													showToastLong("设置的时间错误，起始时间应早于结束时间");
												}
												timedialog = null;
											}
										}, endc.get(Calendar.HOUR_OF_DAY),
										endc.get(Calendar.MINUTE), true);
								timedialog.setOnDismissListener(resetTimeDialog);
								timedialog.show();
							}
						}
					}, endc.get(Calendar.YEAR), endc.get(Calendar.MONTH),
					endc.get(Calendar.DAY_OF_MONTH)).show();
			break;
		// 间隔时间
		case R.id.diver_time_spinner:
			// Opens the interval menu just below diver_btn, offset by 1 and -2 after Utility.px2px
			// scaling; popupWindow must hold the result because the item listener dismisses it.
			popupWindow = Utility.showMenuDown(TrackDialogActivity.this, diver_btn, Utility.px2px(TrackDialogActivity.this, 1), -Utility.px2px(TrackDialogActivity.this, 2),
					new SpinnerMenuAdapter(this, TimeArray), new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							popupWindow.dismiss();
							diver_btn.setText(TimeArray[position]);
							// Position p gives an interval of (p + 1) * 2, so "2分钟" at position 0
							// gives 2 and "8分钟" at position 3 gives 8.
							interval = (position + 1) * 2;
						}
					});
			break;

		// 取消按钮
		case R.id.cancel_btn:
			finish();
			break;
		// 确定按钮
		case R.id.sure_btn:
			// Only mode 0 returns data: millisecond times parsed from the button labels plus the
			// interval. Any other mode finishes without setting a result. The intent names
			// TrackActivity but is only handed to setResult, not started.
			if (which == 0) {
				// 历史轨迹
				Intent intent = new Intent(TrackDialogActivity.this,TrackActivity.class);
				intent.putExtra("track_back_time_from", Utility.getdaytime(start_btn.getText().toString()));
				intent.putExtra("track_back_time_to", Utility.getdaytime(end_btn.getText().toString()));
				intent.putExtra("track_back_interval", interval);// 间隔时间
				setResult(RESULT_OK, intent);// 历史轨迹
			}
			finish();
			break;
		default:
			break;
		}
	}

}
