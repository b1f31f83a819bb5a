/*
 * Parsed warning payload nested three levels deep: message is a WarnInfo1, whose message is a
 * WarnInfo2, whose message is a list of WarnInfo3 alarm records. Each record carries the alarm
 * text, alarm time, licence plate, terminal ID and a numeric vehicle ID. Unlike PlatformMsgInfo it
 * does not extend BaseParseBean.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class WarningParseBean {
	private WarnInfo1 message;
	
	public WarnInfo1 getMessage() {
		return message;
	}

	public void setMessage(WarnInfo1 message) {
		this.message = message;
	}

	public class WarnInfo1{
		private WarnInfo2 message;

		public WarnInfo2 getMessage() {
			return message;
		}

		public void setMessage(WarnInfo2 message) {
			this.message = message;
		}
		
	}
	
	public class WarnInfo2{
		/**
		 * Null until set; the getter returns this list itself, so callers iterating it must handle
		 * null.
		 */
		private List<WarnInfo3> message;

		/**
		 * Declared inside the non-static WarnInfo2, so each record is also tied to an enclosing
		 * instance.
		 */
		public class WarnInfo3 {
			private String AlarmMessage;// 报警信息
			private String AlarmTime;// 报警时间
			private String LicensePlate;// 车牌号
			private String TerminalID;// SIM卡号
			private int VehicleID;// 监控对象ID

			public String getAlarmMessage() {
				return AlarmMessage;
			}

			public void setAlarmMessage(String alarmMessage) {
				AlarmMessage = alarmMessage;
			}

			public String getAlarmTime() {
				return AlarmTime;
			}

			public void setAlarmTime(String alarmTime) {
				AlarmTime = alarmTime;
			}

			public String getLicensePlate() {
				return LicensePlate;
			}

			public void setLicensePlate(String licensePlate) {
				LicensePlate = licensePlate;
			}

			public String getTerminalID() {
				return TerminalID;
			}

			public void setTerminalID(String terminalID) {
				TerminalID = terminalID;
			}

			public int getVehicleID() {
				return VehicleID;
			}

			public void setVehicleID(int vehicleID) {
				VehicleID = vehicleID;
			}

		}

		public List<WarnInfo3> getMessage() {
			return message;
		}

		public void setMessage(List<WarnInfo3> message) {
			this.message = message;
		}
	}

}
