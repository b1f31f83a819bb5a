// Stand-in for Baidu's map SDK cluster utility: groups items lying within 60 px (on each axis) of
// a group's first item at the current zoom (greedy, in the order added) and draws each group as
// one marker on the main thread: a lone item with its own icon, a group as a circle with its size.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMarkerClickListener {

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	private static final int DISTANCE_PX = 60;

	private final BaiduMap map;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<T> items = new ArrayList<T>();
	private final Map<Marker, Cluster<T>> markers = new HashMap<Marker, Cluster<T>>();
	private OnClusterClickListener<T> clusterClickListener;
	private OnClusterItemClickListener<T> itemClickListener;

	private final Runnable regroup = new Runnable() {
		@Override
		public void run() {
			cluster();
		}
	};

	/**
	 * The context is ignored in this stub, while the SDK's cluster utility uses it for its default
	 * marker renderer.
	 */
	public ClusterManager(Context context, BaiduMap map) {
		this.map = map;
	}

	/** 可在任意线程调用，分组和绘制在主线程进行 */
	public void addItems(Collection<T> newItems) {
		synchronized (items) {
			items.addAll(newItems);
		}
		// In this stub, adding or clearing items regroups by itself and cluster() is private. The
		// SDK's ClusterManager regroups only when its public cluster() is called.
		handler.post(regroup);
	}

	public void clearItems() {
		synchronized (items) {
			items.clear();
		}
		handler.post(regroup);
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		clusterClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		itemClickListener = listener;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		cluster();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Cluster<T> cluster = markers.get(marker);
		if (cluster == null) {
			return false;
		}
		if (cluster.getSize() > 1) {
			return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
		}
		return itemClickListener != null && itemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
	}

	/** 按当前缩放级别重新分组并重画标注 */
	private void cluster() {
		for (Marker m : markers.keySet()) {
			m.remove();
		}
		markers.clear();
		List<T> all;
		synchronized (items) {
			all = new ArrayList<T>(items);
		}
		Projection pj = map.getProjection();
		List<Point> points = new ArrayList<Point>();
		for (T item : all) {
			points.add(pj.toScreenLocation(item.getPosition()));
		}
		boolean[] used = new boolean[all.size()];
		for (int i = 0; i < all.size(); i++) {
			if (used[i]) {
				continue;
			}
			StaticCluster<T> cluster = new StaticCluster<T>(all.get(i).getPosition());
			cluster.items.add(all.get(i));
			used[i] = true;
			for (int j = i + 1; j < all.size(); j++) {
				if (!used[j] && Math.abs(points.get(j).x - points.get(i).x) <= DISTANCE_PX
						&& Math.abs(points.get(j).y - points.get(i).y) <= DISTANCE_PX) {
					cluster.items.add(all.get(j));
					used[j] = true;
				}
			}
			BitmapDescriptor icon = cluster.getSize() == 1 ? all.get(i).getBitmapDescriptor()
					: groupIcon(cluster.getSize());
			Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon));
			markers.put(marker, cluster);
		}
	}

	/** 蓝色圆形，中间是数量 */
	private static BitmapDescriptor groupIcon(int size) {
		int d = size < 10 ? 40 : (size < 100 ? 50 : 60);
		Bitmap bitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF3F7FD6);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(d / 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(size), d / 2f, d / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
		bitmap.recycle();
		return descriptor;
	}

	private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
		private final LatLng position;
		final List<T> items = new ArrayList<T>();

		StaticCluster(LatLng position) {
			this.position = position;
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public Collection<T> getItems() {
			return items;
		}

		@Override
		public int getSize() {
			return items.size();
		}
	}
}
