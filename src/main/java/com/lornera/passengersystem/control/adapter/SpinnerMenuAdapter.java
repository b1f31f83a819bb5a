package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.R;

/**
 * 下拉菜单适配器：每个字符串一行文字。
 */
public class SpinnerMenuAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public SpinnerMenuAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行布局的根就是 TextView
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) View.inflate(context, R.layout.text_row_item, null);
		}
		view.setText(items[position]);
		return view;
	}
}
