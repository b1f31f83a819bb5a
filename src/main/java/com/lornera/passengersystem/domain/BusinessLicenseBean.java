/*
 * Parsed result that extends BaseParseBean with a single business licence string, read and written
 * through its getter and setter.
 */
package com.lornera.passengersystem.domain;

public class BusinessLicenseBean extends BaseParseBean {
	private String businessLicense;

	public String getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}
	
	
}
