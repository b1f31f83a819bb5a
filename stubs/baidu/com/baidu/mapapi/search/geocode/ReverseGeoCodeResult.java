// Stand-in for Baidu's map SDK (search): the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;
	private final LatLng location;

	ReverseGeoCodeResult(String address, LatLng location) {
		this.address = address;
		this.location = location;
		this.error = address != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
	}

	/** 地址，附近没有地名时为 null */
	public String getAddress() {
		return address;
	}

	/** 查询的点 */
	public LatLng getLocation() {
		return location;
	}
}
