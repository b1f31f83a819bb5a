// Stand-in for Baidu's map SDK: a change of the map status (null target / NaN zoom keep the current).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
		LatLng t = target != null ? target : current.target;
		float z = Float.isNaN(zoom) ? current.zoom : Math.max(minZoom, Math.min(maxZoom, zoom));
		return new MapStatus(t, z);
	}
}
