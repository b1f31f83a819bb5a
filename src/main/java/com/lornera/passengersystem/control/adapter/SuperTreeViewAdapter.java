/*
 * Builds a two-level tree in an expandable list. Each top group is a company node, and each child
 * row is a freshly made nested ExpandableListView that shows one TreeNode through a
 * TreeViewAdapter. Nested lists are tagged "group,child" and kept in a list, so
 * getExpandableListByPosition can find one by position and remember it for collapseGroupAll. The
 * height of a nested list is set explicitly: it grows on expand to fit its node's children and
 * returns to one row on collapse.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Logger;
import com.lornera.passengersystem.control.listener.CorpSelectedListener;
import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarListBean;
import com.lornera.passengersystem.view.custom.SuperTreeNode;
import com.lornera.passengersystem.view.custom.TreeViewAdapter;
import com.lornera.passengersystem.view.custom.TreeViewAdapter.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewAdapter extends BaseExpandableListAdapter {
	private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();
	private Context parentContext;
	private ExpandableListView.OnChildClickListener stvClickEvent;
	private CorpSelectedListener croplistener;
	/**
	 * Holds at most one nested list per "group,child" tag, because getChildView drops any earlier
	 * list with the same tag before adding.
	 */
	private List<ExpandableListView> expandableListViews;
	/**
	 * Set by getExpandableListByPosition and cleared by collapseGroupAll.
	 */
	ExpandableListView expandableListViewFlag;

	public SuperTreeViewAdapter(Context parentContext,ExpandableListView.OnChildClickListener stvClickEvent) {
		this.parentContext = parentContext;
		this.expandableListViews = new ArrayList<ExpandableListView>();
		this.stvClickEvent = stvClickEvent;

	}
	public List<SuperTreeNode> GetTreeNode() {
		return this.superTreeNodes;
	}

	/**
	 * Keeps the caller's list itself, so a later RemoveAll also empties that caller's list.
	 */
	public void UpdateTreeNode(List<SuperTreeNode> nodes) {
		this.superTreeNodes = nodes;
	}

	public void RemoveAll() {
		this.superTreeNodes.clear();
	}
	public Object getChild(int groupPosition, int childPosition) {
		return superTreeNodes.get(groupPosition).childs.get(childPosition);
	}

	public int getChildrenCount(int groupPosition) {
		return superTreeNodes.get(groupPosition).childs.size();
	}
	
	public ExpandableListView getExpandableListView(){

		// The groupi layout is inflated only so its TextView's layout params can size the new list
		// at one row.
		View itemView = View.inflate(parentContext, R.layout.groupi,
				null);
		TextView tv = (TextView) itemView.findViewById(R.id.associate_list_group_tv); 
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
		ExpandableListView treeView = new ExpandableListView(parentContext);
		treeView.setLayoutParams(tv.getLayoutParams()); 
		return treeView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new nested list and adapter are built on every call, and convertView is not reused.
		final ExpandableListView treeView =getExpandableListView();
		TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext, 0);
		List<TreeNode> nodes = treeViewAdapter.getTreeNode();
		// This child node becomes the single group of the nested adapter.
		final TreeNode  childNode = (TreeNode) getChild(groupPosition,childPosition);
		nodes.add(childNode);
		treeView.setGroupIndicator(null);
		treeViewAdapter.updateTreeNode(nodes);
		// The select listener is read at bind time, so it must be set before rows are built for
		// taps in nested lists to reach it.
		treeViewAdapter.setSelectListener(selectListener);
		treeView.setAdapter(treeViewAdapter);;
		// 设置快速滚动
		treeView.setFastScrollEnabled(true);
		// 展开时按子节点数撑开高度
		treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			

			@Override
			public void onGroupExpand(int arg0) {
				View itemView = View.inflate(parentContext, R.layout.groupi,
						null);
				TextView tv = (TextView) itemView.findViewById(R.id.associate_list_group_tv); 
				// Height is (row height + 1) times (children + 1), counting the node's own row.
				// For example, a 40 px row with 3 children gives 41 × 4 = 164.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,((tv.getLayoutParams().height+1)*(childNode.childs.size()+1))); 
				treeView.setLayoutParams(layoutParams); 
				
			}
		});
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int arg0) {
				View itemView = View.inflate(parentContext, R.layout.groupi,
						null);
				TextView tv = (TextView) itemView.findViewById(R.id.associate_list_group_tv); 
				// Collapsing shrinks the list back to a single row's height.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,tv.getLayoutParams().height); 
				treeView.setLayoutParams(layoutParams);
				
			}
		});
		// Padding is in pixels and indents the nested list under its company row.
		treeView.setPadding(76, 0, 0, 0);
		// The "group,child" tag is what getExpandableListByPosition splits to match a position.
		treeView.setTag(groupPosition+","+childPosition);
		// Collapsing every group starts the nested list collapsed, matching the one-row height it
		// was given.
		int groupCount=treeView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			treeView.collapseGroup(i);
		}
		// A rebuilt row replaces the view kept for its position, so lookups find the one on screen.
		for (int i = expandableListViews.size() - 1; i >= 0; i--) {
			// Walking from the end lets remove(i) drop matches without skipping the next entry.
			if (expandableListViews.get(i).getTag().equals(treeView.getTag())) {
				expandableListViews.remove(i);
			}
		}
		this.expandableListViews.add(treeView);
		return treeView;
	}


	private SelectListener selectListener;

	public SelectListener getSelectListener() {
		return selectListener;
	}
	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View itemView;
		if (convertView == null) {
			itemView = View.inflate(parentContext, R.layout.associate_list_item,
					null);
		} else {
			itemView = convertView;
		}
		TextView parentTitle = (TextView) itemView
				.findViewById(R.id.associate_list_item_tv);
		// The node's parent is cast to CompanyBean, so every top node must hold a company bean.
		parentTitle.setText(((CarListBean.CompanyBean) superTreeNodes.get(groupPosition).parent).getCorpName());
		return itemView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return superTreeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return superTreeNodes.size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public CorpSelectedListener getCroplistener() {
		return croplistener;
	}
	public void setCroplistener(CorpSelectedListener croplistener) {
		this.croplistener = croplistener;
	}
	public void clickItem(int position){
		Logger.I("wshy", "positon "+position);
	}
	/**
	 * Compares the tag halves as strings, so position (1, 0) matches the tag "1,0". Returns null
	 * when no row for that position has been built yet.
	 */
	public ExpandableListView getExpandableListByPosition(int groupPosition, int childPosition) {
		Logger.I("wshy", groupPosition+"        "+childPosition+"     "+expandableListViews.size());
		for (int i = 0; i < expandableListViews.size(); i++) {
			String[] str = expandableListViews.get(i).getTag().toString().split(",");
			if (str.length==2) {
				if (str[0].equals(""+groupPosition) && str[1].equals(""+childPosition)) {
					// Remembered so that collapseGroupAll acts on the list found last.
					expandableListViewFlag=expandableListViews.get(i);
					return expandableListViews.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * After collapsing, the remembered list is forgotten, so a second call does nothing until
	 * another lookup.
	 */
	public void collapseGroupAll() {
		if (expandableListViewFlag!=null) {
			int groupCount=this.expandableListViewFlag.getExpandableListAdapter().getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				expandableListViewFlag.collapseGroup(i);
			}
			expandableListViewFlag=null;
		}
	}
}
