/*
 * Gson target for one alarm's detail reply, adding a nested info object to the shared code and msg
 * fields.
 */
package com.lornera.passengersystem.domain;

/**
 * 报警详情应答。
 */
public class AlarmDetilParseBean extends BaseParseBean {
	/**
	 * Null when the reply carries no info object, so callers check it before reading fields.
	 */
	private INfoParseBean info;

	public INfoParseBean getInfo() {
		return info;
	}

	public void setInfo(INfoParseBean info) {
		this.info = info;
	}

	/**
	 * Flat record of one alarm's detail, filled by Gson from JSON keys that match the field names.
	 */
	public static class INfoParseBean {
		/**
		 * One string holding both coordinates; split on the comma, latitude first, before use.
		 */
		private String location; // 报警位置 "纬度,经度"（GPS原始坐标）
		private String time; // 报警时间
		private String color; // 车牌颜色
		/**
		 * A missing status is read as 0, the unprocessed state.
		 */
		private int status; // 0 未处理，1 已处理
		private String handleTime; // 处理时间
		private String type; // 报警类型
		private String from; // 报警来源
		private String number; // 车牌号
		private String remark; // 处理意见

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

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getHandleTime() {
			return handleTime;
		}

		public void setHandleTime(String handleTime) {
			this.handleTime = handleTime;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
