/*
 * Response for a track history request: TrackActivity parses it through setParseClass, checks
 * getCode and getMsg, then turns each TrackPoint into a map coordinate.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

/**
 * 历史轨迹应答。
 */
public class TrackHistoryBean extends BaseParseBean {
	/**
	 * TrackActivity draws the line through these points in list order and puts the car icon on the
	 * last entry.
	 */
	private List<TrackPoint> data;

	public List<TrackPoint> getData() {
		return data;
	}

	public void setData(List<TrackPoint> data) {
		this.data = data;
	}

	public static class TrackPoint {
		private String location; // 位置描述
		private String time; // 时间 yyyy-MM-dd HH:mm:ss
		private String speed; // 速度 km/h
		/**
		 * Kept as text; TrackActivity parses lat and lon with Utility.StringToDouble, passing 0 as
		 * the fallback.
		 */
		private String lat; // 纬度（GPS原始坐标）
		private String lon; // 经度（GPS原始坐标）

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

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
	}
}
