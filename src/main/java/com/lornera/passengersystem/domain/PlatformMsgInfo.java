/*
 * Parsed platform message nested two levels deep: message holds an Info1, whose own message holds
 * an Info2 with the content text and a unique ID, so readers must step through both getters.
 */
package com.lornera.passengersystem.domain;

public class PlatformMsgInfo extends BaseParseBean {

	private Info1 message;

	public Info1 getMessage() {
		return message;
	}

	public void setMessage(Info1 message) {
		this.message = message;
	}

	/**
	 * Non-static inner classes, so Info1 and Info2 instances need an enclosing PlatformMsgInfo.
	 */
	public class Info1 {
		private Info2 message;

		public Info2 getMessage() {
			return message;
		}

		public void setMessage(Info2 message) {
			this.message = message;
		}
		
	}

	public class Info2 {
		private String InfoContent;
		private String UniqueID;

		public String getInfoContent() {
			return InfoContent;
		}

		public void setInfoContent(String infoContent) {
			InfoContent = infoContent;
		}

		public String getUniqueID() {
			return UniqueID;
		}

		public void setUniqueID(String uniqueID) {
			UniqueID = uniqueID;
		}

	}
}
