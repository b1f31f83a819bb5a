/*
 * Parsed result holding a list of companies, each with an integer ID, a name and a nested
 * CarRealTimeListBean.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class CarListBean extends BaseParseBean {

	/**
	 * Non-static inner class, so each instance is tied to an enclosing CarListBean;
	 * TreeThreeCarListBean reuses this type for its own list.
	 */
	public class CompanyBean {
		private int companyid;
		private String corpName;
		private CarRealTimeListBean CarGropItem;

		public int getCompanyid() {
			return companyid;
		}

		public void setCompanyid(int companyid) {
			this.companyid = companyid;
		}

		public String getCorpName() {
			return corpName;
		}

		public void setCorpName(String corpName) {
			this.corpName = corpName;
		}

		public CarRealTimeListBean getCarGropItem() {
			return CarGropItem;
		}

		public void setCarGropItem(CarRealTimeListBean carGropItem) {
			CarGropItem = carGropItem;
		}

	}
	/**
	 * Null until setCorpdata is called, and the getter returns this same list.
	 */
	private List<CompanyBean> corpdata;

	public List<CompanyBean> getCorpdata() {
		return corpdata;
	}

	public void setCorpdata(List<CompanyBean> corpdata) {
		this.corpdata = corpdata;
	}
	
	
}
