/*
 * Gson target for the positions of all the user's vehicles, nested as groups that each hold a list
 * of cars.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

/**
 * 用户全部车辆的位置。
 */
public class CarsParserBean extends BaseParseBean {
	/**
	 * Each entry is a group whose cars list holds the positions; null when the reply has no data.
	 */
	private List<MyData> data;

	public List<MyData> getData() {
		return data;
	}

	public void setData(List<MyData> data) {
		this.data = data;
	}

	public static class MyData {
		private List<car> cars;

		public List<car> getCars() {
			return cars;
		}

		public void setCars(List<car> cars) {
			this.cars = cars;
		}

		/**
		 * The lower-case class name does not matter to Gson, which matches the JSON keys by field
		 * name only.
		 */
		public static class car {
			private String lat; // 纬度（GPS原始坐标）
			private String lon; // 经度（GPS原始坐标）
			private String number; // 车牌号
			private String vehicleId; // 车辆ID
			/**
			 * Defaults to 0, the offline value, when absent.
			 */
			private int onLineStatus; // 0 离线，1 行驶，2 停车，3 慢速

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getLon() {
				return lon;
			}

			public void setLon(String lon) {
				this.lon = lon;
			}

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

			public int getOnLineStatus() {
				return onLineStatus;
			}

			public void setOnLineStatus(int onLineStatus) {
				this.onLineStatus = onLineStatus;
			}
		}
	}
}
