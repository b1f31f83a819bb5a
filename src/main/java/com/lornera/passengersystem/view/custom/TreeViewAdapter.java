/*
 * Feeds an ExpandableListView with fleet groups and their cars, taken from a list of TreeNode
 * entries. Group rows show the fleet name with its online/offline counts, and child rows show a
 * status icon and the plate. Both kinds of row reuse the groupi layout, so every bind resets the
 * icon and the padding. Clicking a car row passes that car to the SelectListener. getTreeNode
 * exposes the live list and updateTreeNode swaps it, and neither refreshes the view by itself.
 */
package com.lornera.passengersystem.view.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.MonitorListAdapter;
import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup.CarGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队-车辆两级列表。一级为车队（TreeNode.parent 为 CarGroup），二级为车辆
 * （TreeNode.childs 中的 CarGroupItem）。行高与 groupi 的 TextView 相同，
 * SuperTreeViewAdapter 按此高度撑开嵌套列表。
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {

	/**
	 * getGroupView and getChildView cast parent to CarGroup and each childs entry to CarGroupItem,
	 * so any other type throws ClassCastException.
	 */
	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}

	private Context context;
	/**
	 * 行的左缩进（px），加在车队行和车辆行各自的缩进之前。
	 */
	private int indent;
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private SelectListener selectListener;

	public TreeViewAdapter(Context context, int indent) {
		this.context = context;
		this.indent = indent;
	}

	/**
	 * 返回适配器持有的列表本身，调用方可直接往里添加。
	 */
	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	/**
	 * Replaces the reference, so a list obtained earlier from getTreeNode no longer feeds the
	 * adapter.
	 */
	public void updateTreeNode(List<TreeNode> nodes) {
		this.treeNodes = nodes;
	}

	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so child ids repeat across groups; the first car of every group
		// has id 0.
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
	 * 车队行：车队名 + 在线/离线数（同 MonitorListAdapter.GetOnlineCars）。
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.groupi, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.associate_list_group_tv);
		CarGroup group = (CarGroup) getGroup(groupPosition);
		// A new MonitorListAdapter is created on every bind, only to count the group's online
		// cars.
		tv.setText(group.getName() + "  " + new MonitorListAdapter().GetOnlineCars(group));
		// Clears any status icon left on a recycled car row, since both kinds of row share one
		// layout.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Group text starts 16dp after indent and car text 36dp after it, so cars sit 20dp further
		// right; with indent 10 px at density 2, that is about 42 px against 82 px.
		tv.setPadding(indent + Utility.dip2px(context, 16), 0, 0, 0);
		return view;
	}

	/**
	 * 车辆行：状态图标 + 车牌，点击回调 SelectListener。
	 * 图标：0 outline_mark，1 run_mark，2 stop_mark，3 slow，其他 super_logo。
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.groupi, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.associate_list_group_tv);
		final CarGroupItem car = (CarGroupItem) getChild(groupPosition, childPosition);
		int icon;
		switch (car.getOnLineStatus()) {
		case 0:
			icon = R.drawable.outline_mark;
			break;
		case 1:
			icon = R.drawable.run_mark;
			break;
		case 2:
			icon = R.drawable.stop_mark;
			break;
		case 3:
			icon = R.drawable.slow;
			break;
		default:
			icon = R.drawable.super_logo;
			break;
		}
		tv.setText(car.getNumber());
		tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		// Leaves a 3dp gap between the icon and the plate.
		tv.setCompoundDrawablePadding(Utility.dip2px(context, 3));
		tv.setPadding(indent + Utility.dip2px(context, 36), 0, 0, 0);
		// Replaced on every bind, so a recycled row reports the car it now shows and not the one
		// it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks do nothing.
				if (selectListener != null) {
					selectListener.onItemSelect(car);
				}
			}
		});
		return view;
	}
}
