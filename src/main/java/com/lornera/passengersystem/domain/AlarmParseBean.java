/*
 * Gson target for one page of the alarm list; total counts every matching alarm, while data holds
 * only the current page.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

/**
 * 报警列表应答：total 为符合条件的报警总数，data 为当前页。
 */
public class AlarmParseBean extends BaseParseBean {
	/**
	 * Compared with the size of data to tell whether more pages remain.
	 */
	private int total;
	/**
	 * Null when the reply has no data array; AlarmTreatedAdapter needs a non-null list.
	 */
	private List<DataContentVo> data;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<DataContentVo> getData() {
		return data;
	}

	public void setData(List<DataContentVo> data) {
		this.data = data;
	}

	/**
	 * One alarm row as bound by AlarmTreatedAdapter.
	 */
	public static class DataContentVo {
		private String id; // 报警ID
		private String number; // 车牌号
		private String type; // 报警类型
		private String time; // 报警时间
		/**
		 * Defaults to 0 when absent, which the adapter shows as not handled.
		 */
		private int status; // 0 未处理，1 已处理

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
