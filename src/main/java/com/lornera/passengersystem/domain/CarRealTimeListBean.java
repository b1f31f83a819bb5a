/*
 * Gson target for a company's fleet tree: a list of teams, each with its own list of cars.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

/**
 * 某公司的车队及其车辆。
 */
public class CarRealTimeListBean extends BaseParseBean {
	/**
	 * Null when the reply has no data array.
	 */
	private List<CarGroup> data;

	public List<CarGroup> getData() {
		return data;
	}

	public void setData(List<CarGroup> data) {
		this.data = data;
	}

	/**
	 * One team, holding its name, ID and cars.
	 */
	public static class CarGroup {
		private String name; // 车队名称
		private String teamID; // 车队ID
		/**
		 * Can be null for a team reply with no cars key.
		 */
		private List<CarGroupItem> cars;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTeamID() {
			return teamID;
		}

		public void setTeamID(String teamID) {
			this.teamID = teamID;
		}

		public List<CarGroupItem> getCars() {
			return cars;
		}

		public void setCars(List<CarGroupItem> cars) {
			this.cars = cars;
		}

		/**
		 * One car's summary row inside a team.
		 */
		public static class CarGroupItem {
			/**
			 * Numeric key, separate from the string vehicleId used by the other reply types.
			 */
			private int pkId; // 车辆主键
			private String vehicleId; // 车辆ID
			private String number; // 车牌号
			/**
			 * The JSON key is spelled onLineStatus, unlike onlineStatus in CarRealTimeBean.
			 */
			private int onLineStatus; // 0 离线，1 行驶，2 停车，3 慢速
			private String speed; // 速度 km/h

			public int getPkId() {
				return pkId;
			}

			public void setPkId(int pkId) {
				this.pkId = pkId;
			}

			public String getVehicleId() {
				return vehicleId;
			}

			public void setVehicleId(String vehicleId) {
				this.vehicleId = vehicleId;
			}

			public String getNumber() {
				return number;
			}

			public void setNumber(String number) {
				this.number = number;
			}

			public int getOnLineStatus() {
				return onLineStatus;
			}

			public void setOnLineStatus(int onLineStatus) {
				this.onLineStatus = onLineStatus;
			}

			public String getSpeed() {
				return speed;
			}

			public void setSpeed(String speed) {
				this.speed = speed;
			}
		}
	}
}
