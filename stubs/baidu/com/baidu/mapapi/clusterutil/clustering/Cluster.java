// Stand-in for Baidu's map SDK cluster utility: a group of items close together on screen.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
	LatLng getPosition();

	Collection<T> getItems();

	int getSize();
}
