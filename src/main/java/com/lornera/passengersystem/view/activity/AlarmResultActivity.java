/*
 * Lets the user mark one alarm as handled, with an optional remark. The alarm id, userId and
 * number come from the Intent built by AlarmDetailResultActivity, and confirm sends an alarmHandle
 * request with the typed remark. A reply with code 0 sets RESULT_OK, the signal the detail screen
 * waits for before reloading.
 */
package com.lornera.passengersystem.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.domain.BaseParseBean;

import java.util.LinkedHashMap;

public class AlarmResultActivity extends BaseActivity {

	private int userId;
	private String Id;
	private Button cancel,confirm;
	private TextView state,number;
	private EditText content;
	private int status;
	private TextView titleTV;

	@Override
	protected void initView() {
		// The theme is set before setContentView so the layout is inflated with the transparent
		// style.
		setTheme(R.style.Transparent);
		setContentView(R.layout.activity_alarm_result);
		cancel = (Button) findViewById(R.id.alarm_result_cancel);
		confirm = (Button) findViewById(R.id.alarm_result_confirm);
		state = (TextView) findViewById(R.id.alarm_result_pw);
		content = (EditText) findViewById(R.id.value_content_edit);
		number = (TextView) findViewById(R.id.alarm_result_number);
		
		userId = getIntent().getExtras().getInt("userId");
		Id = getIntent().getExtras().getString("id");
		number.setText(getIntent().getExtras().getString("number"));
	}

	@Override
	protected void initData() {
		cancel.setOnClickListener(this);
		state.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_result_cancel:
			back();
			break;
		case R.id.alarm_result_confirm:
			doAlarmResult();
			break;
		}
	}

	private void doAlarmResult() {
		try {
			RequestBean requestBean = new RequestBean();
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestDataMap.put("userId", userId);
			requestDataMap.put("id", Id);
			// Status is always sent as 1, a non-zero value the detail screen shows as handled; the
			// remark is sent as typed and may be empty.
			requestDataMap.put("status", 1);
			requestDataMap.put("remark", content.getText().toString());
			requestBean.setRequestDataMap(requestDataMap);
			requestBean.setContext(AlarmResultActivity.this);
			requestBean.setRequestUrl("alarmHandle");
			requestBean.setParseClass(BaseParseBean.class);
			requestBean.setNeedEncrypting(false);

			serverDataManager.getDataFromServer(requestBean,
					new DataCallback<BaseParseBean>() {

						@Override
						public void processData(BaseParseBean result,
								String rawData, boolean isSuccess) {
							try {
								if (result != null) {
									if (result.getCode() == 0) {
										// Only code 0 sets RESULT_OK; with any other code the
										// message is shown and back() is still called, so the
										// caller gets no OK result and does not reload.
										setResult(RESULT_OK);
										showToastShort("处理成功");
									} else {
										showToastShort(result.getMsg());
									}

									back();
								} else {
									// A null result shows a toast without calling back().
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
