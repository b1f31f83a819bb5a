/*
 * Checks the two map screens. LocationActivity centres on the device location and, through the
 * plate search popup shared with MonitorJobsTest, draws the picked car with an info window.
 * LocationAllActivity shows its cars as one grouped marker at zoom 7 and splits them apart as taps
 * zoom in. info reads the info window's text and marker takes overlay 0, so both assume the marker
 * of interest is the first overlay.
 */
package com.lornera.passengersystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.lornera.passengersystem.view.activity.LocationActivity;
import com.lornera.passengersystem.view.activity.LocationAllActivity;
import com.lornera.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MapJobsTest extends AppTestBase {

	static String info(BaiduMap map) {
		return ((TextView) map.getInfoWindow().getView().findViewById(R.id.pop_tv)).getText().toString();
	}

	static Marker marker(BaiduMap map) {
		return (Marker) map.getOverlays().get(0);
	}

	@Test
	public void locationShowsDeviceAndPickedCar() {
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("userId", 1)).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.map_view)).getMap();
		waitUntil(() -> map.getMyLocationData() != null);
		// The device position is compared within 1e-9 degrees, so the location delivered to the
		// map must carry exactly these coordinates.
		assertEquals(39.914935, map.getMyLocationData().latitude, 1e-9);
		assertEquals(116.403119, map.getMyLocationData().longitude, 1e-9);
		// The lower-case search text still matches one plate, so plate matching ignores letter
		// case.
		ListView p = MonitorJobsTest.popup(a, "京a2");
		assertEquals(1, p.getCount());
		assertEquals("京A23456", p.getAdapter().getItem(0));
		shadowOf(p).performItemClick(0);
		waitUntil(() -> map.getInfoWindow() != null);
		assertTrue(info(map), info(map).startsWith("车牌：京A23456\n地址：北京市东城区王府井附近\n") && info(map).contains("\nACC开关：关\n"));
		// The info window is anchored at the marker's own position.
		assertEquals(marker(map).getPosition(), map.getInfoWindow().getPosition());
		assertTrue(marker(map).getIcon().getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.arraw_track_blue)));
		shadowOf(MonitorJobsTest.popup(a, "12345")).performItemClick(0);
		waitUntil(() -> info(map).startsWith("车牌：京A12345\n地址：北京市朝阳区国贸附近"));
		// Picking a second car replaces the overlays instead of adding to them, leaving only one.
		assertEquals(1, map.getOverlays().size());
		assertNotEquals(32, marker(map).getIcon().getBitmap().getWidth());
	}

	@Test
	public void allVehiclesGroupZoomCarAndRefresh() {
		// LocationAllActivity gets the user id from the main preferences rather than from an
		// intent, so it is stored first; commit writes it synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).edit().putInt("KEY_USERID", 1).commit();
		// The first vehicle's ACC flag is set on the server record before loading, so the info
		// window later reports it as off.
		StubServer.state().vehicles.get(0).acc = "FALSE";
		LocationAllActivity a = Robolectric.buildActivity(LocationAllActivity.class).setup().get();
		MapView mv = a.findViewById(R.id.location_all_mapView);
		BaiduMap map = mv.getMap();
		waitUntil(() -> !map.getOverlays().isEmpty());
		assertEquals(1, map.getOverlays().size());
		assertEquals(7, map.getMapStatus().zoom, 0);
		// Each tap just above the marker either raises the zoom or opens the info window, and the
		// check at the top of the loop requires exactly one level per tap. Trace: taps at zoom 7,
		// 8, 9, 10 and 11 each zoom in, the tap at 12 opens the window, and the loop ends at 12
		// with seven separate overlays.
		for (float z = 7; map.getInfoWindow() == null; z++) {
			// The lambda needs an effectively final copy of the loop's zoom value.
			float was = z;
			assertEquals(z, map.getMapStatus().zoom, 0);
			Point pt = map.getProjection().toScreenLocation(marker(map).getPosition());
			mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pt.x, pt.y - 5, 0));
			waitUntil(() -> map.getMapStatus().zoom > was || map.getInfoWindow() != null);
		}
		assertEquals(12, map.getMapStatus().zoom, 0);
		assertEquals(7, map.getOverlays().size());
		assertTrue(info(map), info(map).startsWith("车牌：京A12345\n地址：北京市朝阳区国贸附近") && info(map).endsWith("ACC开关:关"));
		// Refresh clears the info window and resets the zoom to 7, and after reloading the cars
		// are grouped into one overlay again.
		a.findViewById(R.id.right_iv).performClick();
		assertNull(map.getInfoWindow());
		assertEquals(7, map.getMapStatus().zoom, 0);
		waitUntil(() -> map.getOverlays().size() == 1);
	}
}
