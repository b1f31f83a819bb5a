/*
 * Gson target for search replies that mix vehicles, teams and companies in one list. Which ID
 * fields are filled tells the kind of each result. Results use value equality, so they can be
 * de-duplicated in sets or compared in lists.
 */
package com.lornera.passengersystem.domain;

import java.util.List;
import java.util.Objects;

/**
 * 车牌（及车队、公司名称）搜索应答。
 */
public class CarSerachBean extends BaseParseBean {
	/**
	 * Null when the reply has no data array.
	 */
	private List<CarSerachDataBean> data;

	public List<CarSerachDataBean> getData() {
		return data;
	}

	public void setData(List<CarSerachDataBean> data) {
		this.data = data;
	}

	/**
	 * 一条搜索结果：车辆只有 number 与 vehicleId；车队有 teamId 与 corpId；公司只有 corpId。
	 */
	public static class CarSerachDataBean {
		private String number; // 车牌号（车队、公司结果为其名称）
		private String vehicleId; // 车辆ID
		private String teamId; // 车队ID（车队结果才有）
		private String corpId; // 公司ID（车队、公司结果才有）

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getVehicleId() {
			return vehicleId;
		}

		public void setVehicleId(String vehicleId) {
			this.vehicleId = vehicleId;
		}

		public String getTeamId() {
			return teamId;
		}

		public void setTeamId(String teamId) {
			this.teamId = teamId;
		}

		public String getCorpId() {
			return corpId;
		}

		public void setCorpId(String corpId) {
			this.corpId = corpId;
		}

		/**
		 * All four fields are compared with Objects.equals, so null matches null, and a team and a
		 * company with the same name differ through teamId.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof CarSerachDataBean)) {
				return false;
			}
			CarSerachDataBean other = (CarSerachDataBean) o;
			return Objects.equals(number, other.number) && Objects.equals(vehicleId, other.vehicleId)
					&& Objects.equals(teamId, other.teamId) && Objects.equals(corpId, other.corpId);
		}

		@Override
		public int hashCode() {
			// Hashes the same four fields as equals, so equal results land in the same hash
			// bucket.
			return Objects.hash(number, vehicleId, teamId, corpId);
		}
	}
}
