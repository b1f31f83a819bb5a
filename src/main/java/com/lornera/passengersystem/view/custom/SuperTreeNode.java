/*
 * Holds a parent with its child list. Nodes compare and hash by the parent's company id, so parent
 * must be a CarListBean.CompanyBean.
 */
package com.lornera.passengersystem.view.custom;

import com.lornera.passengersystem.domain.CarListBean;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeNode{
	public Object parent;
	public List<Object> childs = new ArrayList<Object>();
	@Override
	public boolean equals(Object o) {
		SuperTreeNode node = (SuperTreeNode) o;
		return ((CarListBean.CompanyBean) parent).getCompanyid() == ((CarListBean.CompanyBean) node.parent).getCompanyid(); 
	}
	@Override
	public int hashCode() {
		return ((CarListBean.CompanyBean) parent).getCompanyid();
	}
}
