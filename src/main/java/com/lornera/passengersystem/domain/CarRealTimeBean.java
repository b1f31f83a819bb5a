/*
 * Gson target for one vehicle's detail reply, holding a nested info record.
 */
package com.lornera.passengersystem.domain;

/**
 * 单车详细信息应答。
 */
public class CarRealTimeBean extends BaseParseBean {
	/**
	 * Null when the reply lacks info; check it before reading fields.
	 */
	private Info info;

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	/**
	 * Flat record of a vehicle's live state; almost all values arrive as strings and must be
	 * parsed before any math.
	 */
	public static class Info {
		/**
		 * Text such as "23.1"; parse to double before placing it on a map.
		 */
		private String lat; // 纬度（GPS原始坐标）
		private String lon; // 经度（GPS原始坐标）
		private String time; // 最后定位时间 MM/dd/yyyy hh:mm:ss AM|PM
		private String number; // 车牌号
		private String speed; // 速度 km/h
		private String terminalID; // 终端号
		private String simnumber; // SIM卡号
		private String driver; // 驾驶员
		/**
		 * Compare as text: "-1" means there is no sensor, not an empty tank.
		 */
		private String oil; // 油量，"-1" 表示无油量传感器
		private String mileage; // 总里程（公里）
		/**
		 * Boolean.parseBoolean reads "True" as true regardless of case.
		 */
		private String acc; // ACC "True"/"False"
		private String renewalT; // 到期日期 MM/dd/yyyy
		private String cTemp; // 车厢温度
		private String direction; // 方向（度）
		private String location; // 地址（反地理编码后由界面填入）
		/**
		 * A missing value reads as 0, which is not the located value 1.
		 */
		private int locatedStatus; // 1 已定位
		/**
		 * The JSON key is onlineStatus here, while the list beans use onLineStatus.
		 */
		private int onlineStatus; // 0 离线，1 行驶，2 停车，3 慢速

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

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public String getTerminalID() {
			return terminalID;
		}

		public void setTerminalID(String terminalID) {
			this.terminalID = terminalID;
		}

		public String getSimnumber() {
			return simnumber;
		}

		public void setSimnumber(String simnumber) {
			this.simnumber = simnumber;
		}

		public String getDriver() {
			return driver;
		}

		public void setDriver(String driver) {
			this.driver = driver;
		}

		public String getOil() {
			return oil;
		}

		public void setOil(String oil) {
			this.oil = oil;
		}

		public String getMileage() {
			return mileage;
		}

		public void setMileage(String mileage) {
			this.mileage = mileage;
		}

		public String getAcc() {
			return acc;
		}

		public void setAcc(String acc) {
			this.acc = acc;
		}

		public String getRenewalT() {
			return renewalT;
		}

		public void setRenewalT(String renewalT) {
			this.renewalT = renewalT;
		}

		/**
		 * Gson maps the JSON key cTemp by field name; the getter's name has no effect on parsing.
		 */
		public String getCTemp() {
			return cTemp;
		}

		public void setCTemp(String cTemp) {
			this.cTemp = cTemp;
		}

		public String getDirection() {
			return direction;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public int getLocatedStatus() {
			return locatedStatus;
		}

		public void setLocatedStatus(int locatedStatus) {
			this.locatedStatus = locatedStatus;
		}

		public int getOnlineStatus() {
			return onlineStatus;
		}

		public void setOnlineStatus(int onlineStatus) {
			this.onlineStatus = onlineStatus;
		}
	}
}
