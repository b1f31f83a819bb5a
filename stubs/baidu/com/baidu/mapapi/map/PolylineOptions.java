// Stand-in for Baidu's map SDK: describes a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xFF0000FF;
	private int width = 5;

	/**
	 * This stub accepts a list of any size, whereas Baidu's PolylineOptions.points throws
	 * IllegalArgumentException for fewer than two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(points, color, width);
	}
}
