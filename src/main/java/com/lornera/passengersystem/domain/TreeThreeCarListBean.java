/*
 * Plain holder for a list of CarListBean.CompanyBean that, unlike CarListBean, does not extend
 * BaseParseBean.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class TreeThreeCarListBean  {
	private List<CarListBean.CompanyBean> corpdata;

	public List<CarListBean.CompanyBean> getCorpdata() {
		return corpdata;
	}

	public void setCorpdata(List<CarListBean.CompanyBean> corpdata) {
		this.corpdata = corpdata;
	}

}
