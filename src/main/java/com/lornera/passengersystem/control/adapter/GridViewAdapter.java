/*
 * Feeds the five home-screen tiles, pairing a label with an icon at each position. Labels come
 * partly from string resources at construction, and icons from a fixed drawable array. Position
 * numbers are also the item ids used by click handling.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.passengersystem.R;

/**
 * 首页功能宫格适配器。顺序与 MainActivity 的点击分支一致：
 * 0 车辆监控，1 报警处理，2 车辆定位，3 进入货运app，4 定位记录。
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] labels;
	/**
	 * Must stay index-aligned with labels, since getView reads both by position while getCount
	 * follows labels alone.
	 */
	private int[] icons = new int[] { R.drawable.grid_monitor, R.drawable.grid_alarm,
			R.drawable.grid_location, R.drawable.grid_freight, R.drawable.grid_all };

	public GridViewAdapter(Context context) {
		this.context = context;
		// Resolved once in the constructor, so a later locale change is not picked up by this
		// instance.
		labels = new String[] { context.getString(R.string.car_control_title_tv), "报警处理",
				context.getString(R.string.car_location_tv), "进入货运app", "定位记录" };
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.grid_item, null);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.grid_item_iv);
		TextView label = (TextView) view.findViewById(R.id.grid_item_tv);
		// Throws if labels ever gets longer than icons.
		icon.setImageResource(icons[position]);
		label.setText(labels[position]);
		return view;
	}
}
