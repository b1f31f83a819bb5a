/*
 * Callback reporting a chosen tree node together with its level number.
 */
package com.lornera.passengersystem.control.listener;

import com.lornera.passengersystem.view.custom.TreeViewAdapter;

public interface CorpSelectedListener {
	public abstract void SelectedItem(TreeViewAdapter.TreeNode node, int level_num);
}
