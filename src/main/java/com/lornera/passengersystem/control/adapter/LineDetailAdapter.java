/*
 * Binds a track history to a list, one row per point in its data list, showing that point's
 * location, time and speed.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.domain.TrackHistoryBean;

/**
 * 轨迹详情适配器
 * 
 */
public class LineDetailAdapter extends BaseAdapter {
	private Context context;
	private TrackHistoryBean track_info; // 历史轨迹的数据

	public LineDetailAdapter(Context context,
			TrackHistoryBean track_info) {
		this.context = context;
		this.track_info = track_info;
	}
	
	@Override
	public int getCount() {
		//轨迹数据
		return this.track_info.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return this.track_info.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, since the points carry no id of their own here.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		View view = converView;
		// A recycled row is reused, but no holder caches the views, so the three lookups below run
		// on every bind.
		if (view == null) {
			view = View.inflate(context, R.layout.line_detail_item, null);
		}
		TextView item_name = (TextView) view
				.findViewById(R.id.lineitem_name);
		TextView item_time = (TextView) view
				.findViewById(R.id.lineitem_time);
		TextView item_speed = (TextView) view
				.findViewById(R.id.lineitem_speed);

		// Concatenating with the empty string turns the location into text, so a null location
		// shows as "null".
		item_name.setText(""+this.track_info.getData()
				.get(position).getLocation());
		item_time.setText("时间："
				+ this.track_info.getData().get(position)
						.getTime());
		// Speed is printed as stored, followed by the km/h unit.
		item_speed.setText(this.track_info.getData()
				.get(position).getSpeed()
				+ " km/h");
		return view;
	}
}
