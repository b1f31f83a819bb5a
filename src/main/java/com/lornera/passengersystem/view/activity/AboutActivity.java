/*
 * About screen that shows the app version and a tappable phone number. initView inflates the
 * layout and routes taps on the number to this activity; initData adds the back button, title and
 * version text. A tap opens a confirmation dialog, and confirming dials the number shown.
 */
package com.lornera.passengersystem.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;

public class AboutActivity extends BaseActivity {

	private TextView tv_version;
	private TextView tv_tel;// 联系电话

	@Override
	protected void initView() {
		setContentView(R.layout.activity_about);

		tv_version = (TextView) findViewById(R.id.about_tv_version);
		tv_tel = (TextView) findViewById(R.id.about_tv_tel);
		
		// The activity itself is the listener, so taps arrive in onClick below.
		tv_tel.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		showBack();
		setTitle("关于");
		tv_version.setText("当前版本号：v" + Utility.getCurrentVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_tv_tel:
			// The number dialled is whatever text the layout puts in the view, trimmed of
			// surrounding spaces.
			dialogCallUs(tv_tel.getText().toString().trim());
			break;
		}
	}

	/**
	 * The number is final so the anonymous confirm listener can read it; cancelling only dismisses
	 * the dialog.
	 */
	protected void dialogCallUs(final String tell) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("拨打电话：" + tell);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utility.callPhone(AboutActivity.this, tell);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
