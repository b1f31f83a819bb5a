// Stand-in for Baidu's map SDK: Web-Mercator projection (256 px tiles) of the current map status,
// centred on the status target in the MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		double world = 256.0 * Math.pow(2, status.zoom);
		double x = worldX(latLng.longitude, world) - worldX(status.target.longitude, world);
		double y = worldY(latLng.latitude, world) - worldY(status.target.latitude, world);
		return new Point((int) Math.round(x + width / 2.0), (int) Math.round(y + height / 2.0));
	}

	private static double worldX(double lon, double world) {
		return (lon + 180.0) / 360.0 * world;
	}

	private static double worldY(double lat, double world) {
		double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
	}
}
