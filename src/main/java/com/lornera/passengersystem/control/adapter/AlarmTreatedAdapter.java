/*
 * Binds a list of alarm rows to a list view, one inflated row per entry showing plate, type, time
 * and handled state. The list reference is held as given and can be swapped with SetList. getCount
 * and getView read it directly, so it must be non-null and must not change outside a
 * notifyDataSetChanged cycle.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.domain.AlarmParseBean;

import java.util.List;

/**
 * 报警列表适配器：车牌、报警类型、报警时间、处理状态。
 */
public class AlarmTreatedAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Not copied; changes made by the caller show up on the next redraw.
	 */
	private List<AlarmParseBean.DataContentVo> list;

	public AlarmTreatedAdapter(Context context, List<AlarmParseBean.DataContentVo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 保存传入的列表本身，调用方随后 notifyDataSetChanged。
	 */
	public void SetList(List<AlarmParseBean.DataContentVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Throws if the list is null, so callers pass an empty list rather than null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused as they are, and their text views are looked up again on each
		// bind.
		if (view == null) {
			view = View.inflate(context, R.layout.alarm_lv_item, null);
		}
		TextView number = (TextView) view.findViewById(R.id.alarm_number);
		TextView result = (TextView) view.findViewById(R.id.alarm_result);
		TextView time = (TextView) view.findViewById(R.id.alarm_time);
		TextView status = (TextView) view.findViewById(R.id.alarm_status);

		AlarmParseBean.DataContentVo alarm = list.get(position);
		number.setText("车牌号：" + alarm.getNumber());
		result.setText("报警类型：" + alarm.getType());
		time.setText("报警时间：" + alarm.getTime());
		// Only 1 shows as handled; 0 and any other value show as not handled.
		status.setText(alarm.getStatus() == 1 ? "已处理" : "未处理");
		return view;
	}
}
