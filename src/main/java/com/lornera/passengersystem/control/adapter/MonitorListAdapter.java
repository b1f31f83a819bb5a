/*
 * Shows vehicle groups in an expandable list where each group has one child row, a table holding
 * all of that group's cars two to a row. setList must run before the list binds, because the
 * counts and views read carinfo and context. When type is 0, each car shows its speed and a tap is
 * passed to the select listener. Any other type shows checkboxes instead. The checked cars' keys
 * and numbers are kept in two lists that outlive view rebuilding, and both lists are reported to
 * the multiple choice listener on each change.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.listener.MultipleChoiceListener;
import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup.CarGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表适配器
 * 
 */
public class MonitorListAdapter extends BaseExpandableListAdapter {
	private CarRealTimeListBean carinfo; // 数据
	private Context context;
	/**
	 * 0 means tap mode with speeds shown; any other value means multi-select mode with checkboxes.
	 */
	private int type = 0;
	/**
	 * pkIds of the checked cars; each is removed before it is added, so a key appears at most
	 * once.
	 */
	private List<Integer> arraylist = new ArrayList<Integer>();
	/**
	 * Display numbers of the checked cars, added and removed together with their keys in
	 * arraylist.
	 */
	private List<String> numberlist = new ArrayList<String>();

	/**
	 * 为listview绑定数据
	 * 
	 * @param context
	 * @param carinfo
	 */
	public void setList(Context context, CarRealTimeListBean carinfo, int types) {
		this.context = context;
		this.carinfo = carinfo;
		this.type = types;
	}

	private SelectListener listener; // listview列表点击监听

	/**
	 * 点击listview列表回调的自定义接口
	 * 
	 * @param listener
	 */
	public void setOnSelectListener(SelectListener listener) {
		this.listener = listener;
	}

	private MultipleChoiceListener choiceListener; // 监听复选框选择事件

	public void setOnMultipleChoiceListener(MultipleChoiceListener listener) {
		choiceListener = listener;
	}

	@Override
	public int getGroupCount() {
		return carinfo.getData().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// All of a group's cars are drawn together in the one child table built by getChildView,
		// so every group reports exactly one child.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return carinfo.getData().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is used as a car index, and since only child 0 exists, this yields the
		// group's first car.
		return carinfo.getData().get(groupPosition).getCars()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Besides returning the group name, this writes the online and offline summary into the given
	 * TextView.
	 */
	public String getInitial(int groupPosition, TextView carsOnline) {
		carsOnline.setText(GetOnlineCars(carinfo.getData().get(groupPosition)));
		return carinfo.getData().get(groupPosition).getName();
	}

	public String getInitial(int groupPosition) {
		return carinfo.getData().get(groupPosition).getName();
	}

	/**
	 * Any status other than 0 counts as online. For example, statuses 0, 1, 2, 0, 3 give c = 3 and
	 * the text "在线 3 离线 2".
	 */
	public String GetOnlineCars(CarGroup group) {
		int c = 0;
		for (CarGroupItem carItem : group.getCars()) {
			if (carItem.getOnLineStatus() != 0) {
				c++;
			}
		}

		return "在线 " + c + " 离线 " + (group.getCars().size() - c);
	}

	/**
	 * Holders cache the looked-up views on the row's tag, so recycled rows skip findViewById.
	 */
	class GroupViewHolder {
		TextView groupName;
		TextView caronline;
	}

	class ChildViewHolder {
		TableLayout tableLayout;
	}

	// 设置一级列表的布局
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.monitorlist_group, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.groupName = (TextView) convertView
					.findViewById(R.id.monitorlist_group_initial);
			groupViewHolder.caronline = (TextView) convertView
					.findViewById(R.id.carsOnline);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// An empty or null group name hides the name view instead of showing blank text.
		String initial = getInitial(groupPosition, groupViewHolder.caronline);
		if (initial != null && initial.length() > 0)// 如果第一级有数据显示
		{
			groupViewHolder.groupName.setText(initial);
			groupViewHolder.groupName.setVisibility(View.VISIBLE);
		} else
			groupViewHolder.groupName.setVisibility(View.GONE);

		convertView.setClickable(false);// 使第一级不响应事件
		return convertView;
	}

	// 设置二级列表的布局
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.car_tablayout,
					null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.tableLayout = (TableLayout) view
					.findViewById(R.id.live_tablelayout);
			view.setTag(childViewHolder);
		} else {
			view = convertView;
			childViewHolder = (ChildViewHolder) view.getTag();
		}
		// A recycled table still holds the previous group's rows, so it is emptied before being
		// rebuilt.
		childViewHolder.tableLayout.removeAllViews();
		childViewHolder.tableLayout.setBackgroundColor(context.getResources()
				.getColor(R.color.whitesmoke));
		View line;
		// Number of table rows is the car count divided by two, rounded up. For example, 5 cars
		// give 5/2+1 = 3 rows and 4 cars give 2.
		int num = carinfo.getData().get(groupPosition).getCars().size() % 2 == 0 ? carinfo
				.getData().get(groupPosition).getCars().size() / 2
				: carinfo.getData().get(groupPosition).getCars().size() / 2 + 1;
		for (int i = 0; i < num; i++) {
			TableRow mTableRow = new TableRow(context);
			mTableRow.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			mTableRow.setGravity(Gravity.CENTER);
			// Every row always gets two cells, so a lone car in the last row keeps half the width.
			for (int j = 0; j < 2; j++) {
				line = LayoutInflater.from(context).inflate(
						R.layout.carlist_gv_item, null);
				line.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1.0f));
				final TextView nameView = (TextView) line
						.findViewById(R.id.tv_citylist_gv_item);
				final TextView tv_citylist_gv_speed = (TextView) line.findViewById(R.id.tv_citylist_gv_speed);
				final CheckBox checkBox = (CheckBox) line
						.findViewById(R.id.ischeck_cb);
				if (type == 0) {
					checkBox.setVisibility(View.GONE);
				} else {
					checkBox.setVisibility(View.VISIBLE);
					tv_citylist_gv_speed.setVisibility(View.GONE);
				}
				// Maps a cell to a car index. For example, row i=2 and column j=1 give n = 5.
				int n = j + i * 2;
				// Cells past the last car become INVISIBLE rather than GONE, so they still take
				// space and keep the last car's cell at half width.
				if (n < carinfo.getData().get(groupPosition).getCars().size()) {
					nameView.setText(carinfo.getData().get(groupPosition)
							.getCars().get(n).getNumber());
					// The car item is kept on the name view so both listeners can read its key.
					nameView.setTag(carinfo.getData().get(groupPosition)
							.getCars().get(n));
					// A rebuilt cell shows the selection kept in arraylist.
					checkBox.setChecked(arraylist.contains(carinfo.getData().get(groupPosition)
							.getCars().get(n).getPkId()));
					// Status chooses the icon: 0, 1, 2 and 3 each have their own drawable, and any
					// other value gets a default. Only status 1 shows the speed, and only in type
					// 0.
					if (carinfo.getData().get(groupPosition).getCars().get(n)
							.getOnLineStatus() == 0) {
						nameView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.outline_mark, 0, 0, 0);
					} else if (carinfo.getData().get(groupPosition).getCars()
							.get(n).getOnLineStatus() == 1) {
						if (type == 0) {
							tv_citylist_gv_speed.setText("(" + Utility.df.format(Double.valueOf(carinfo.getData().get(groupPosition).getCars()
									.get(n).getSpeed())) + "km/h)");
							tv_citylist_gv_speed.setVisibility(View.VISIBLE);
						} else {
							tv_citylist_gv_speed.setVisibility(View.GONE);
						}
						nameView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.run_mark, 0, 0, 0);
					} else if (carinfo.getData().get(groupPosition).getCars()
							.get(n).getOnLineStatus() == 2) {
						nameView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.stop_mark, 0, 0, 0);
					} else if (carinfo.getData().get(groupPosition).getCars()
							.get(n).getOnLineStatus() == 3) {
						nameView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.slow, 0, 0, 0);
					} else {
						nameView.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.super_logo, 0, 0, 0);
					}
				} else {
					nameView.setVisibility(View.INVISIBLE);
					checkBox.setVisibility(View.INVISIBLE);
				}
				nameView.setId(n);
				nameView.setCompoundDrawablePadding(Utility.dip2px(context, 3));
				// This listener is attached after the restored checked state is set, so restoring
				// a cell does not report a change.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checkBox.setChecked(isChecked);
						// When checked, the key is removed before it is added, so repeated
						// callbacks still leave one entry.
						if (checkBox.isChecked()) {
							arraylist
									.remove(Integer.valueOf(((CarGroupItem) nameView.getTag())
											.getPkId()));
							numberlist.remove(nameView.getText().toString());
							arraylist
									.add(((CarGroupItem) nameView.getTag())
											.getPkId());
							numberlist.add(nameView.getText().toString());
						} else {
							arraylist
									.remove(Integer.valueOf(((CarGroupItem) nameView.getTag())
											.getPkId()));
							numberlist.remove(nameView.getText().toString());
						}
						// choiceListener is called without a null check, so it must be set before
						// any checkbox changes in multi-select mode.
						choiceListener.onMultipleChoiceSelect(arraylist,
								numberlist);
					}
				});
				nameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In tap mode the tapped car goes to the select listener, if one is set.
						if (type == 0) {
							if (listener != null) {
								listener.onItemSelect((CarGroupItem) nameView
										.getTag());
							}
						} else {
							// Toggling the box here also fires the checkbox listener. Both paths
							// remove before they add, so the lists still hold the car once.
							checkBox.setChecked(!checkBox.isChecked());
							if (checkBox.isChecked()) {
								arraylist
										.remove(Integer.valueOf(((CarGroupItem) nameView
												.getTag()).getPkId()));
								numberlist.remove(nameView.getText()
										.toString());
								arraylist.add(((CarGroupItem) nameView.getTag())
										.getPkId());
								numberlist.add(nameView.getText().toString());
							} else {
								arraylist
										.remove(Integer.valueOf(((CarGroupItem) nameView
												.getTag()).getPkId()));
								numberlist.remove(nameView.getText()
										.toString());
							}
							choiceListener.onMultipleChoiceSelect(arraylist,
									numberlist);
						}
					}
				});
				mTableRow.addView(line);
			}
			childViewHolder.tableLayout.addView(mTableRow);
		}
		return view;
	}
}
