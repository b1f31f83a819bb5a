// Stand-in for Baidu's map SDK cluster utility: an item ClusterManager groups.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();

	/** 单独显示时的图标 */
	BitmapDescriptor getBitmapDescriptor();
}
