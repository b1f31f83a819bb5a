/*
 * Settings screen that lists the arrays_setting string resource through SettingAdapter and shows a
 * back button that leaves through back().
 */
package com.lornera.passengersystem.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.control.adapter.SettingAdapter;

/**
 * 设置
 * 
 */

public class SettingActivity extends BaseActivity {
	private ListView listview;
	private SettingAdapter adapter;
	private String[] array;
	private TextView back;

	@Override
	protected void initView() {
		array = getResources().getStringArray(R.array.arrays_setting);
		setContentView(R.layout.activity_setting);
		listview = (ListView) findViewById(R.id.setting_lv);
		// The adapter gets the whole resource array, so the list rows follow its order.
		adapter = new SettingAdapter(this, array);
		listview.setAdapter(adapter);
		back = (TextView) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// Clicks go to this activity's onClick, which routes back_btn to back() and ignores other
		// ids.
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		default:
			break;
		}
	}
}
