// Stand-in for Baidu's map SDK: a plain View that draws its BaiduMap on a white background
// (polylines, marker bitmaps at their projected points, the device position, the shown InfoWindow's
// view) and passes touches and marker taps to the map's listeners. No tiles, no gestures.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class MapView extends View {
	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;

	public MapView(Context context) {
		this(context, null);
	}

	/**
	 * Nothing here checks that SDKInitializer.initialize ran first, whereas Baidu's MapView throws
	 * when it is created before the SDK has been initialised.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDescriptorFactory.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * onResume and onPause have empty bodies in this stub, whereas Baidu's MapView must have them
	 * forwarded from the Activity because they resume and pause the map's rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * This stub only clears the overlays, whereas Baidu's onDestroy also destroys the map and
	 * frees its native resources.
	 */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded) {
			loaded = true;
			// The loaded callback fires once, posted after the first layout, because this stub has
			// nothing to load, whereas Baidu's SDK calls it when the map has finished loading.
			post(new Runnable() {
				@Override
				public void run() {
					if (map.mapLoadedCallback != null) {
						map.mapLoadedCallback.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		Projection pj = map.getProjection();
		List<Overlay> overlays = map.getOverlays();
		for (Overlay o : overlays) {
			if (o instanceof Polyline) {
				Polyline line = (Polyline) o;
				Path path = new Path();
				for (int i = 0; i < line.getPoints().size(); i++) {
					Point p = pj.toScreenLocation(line.getPoints().get(i));
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(line.getColor());
				paint.setStrokeWidth(line.getWidth());
				canvas.drawPath(path, paint);
			}
		}
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap() : null;
				if (b != null && m.getPosition() != null) {
					Point p = pj.toScreenLocation(m.getPosition());
					canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
				}
			}
		}
		MyLocationData data = map.getMyLocationData();
		if (map.isMyLocationEnabled() && data != null) {
			Point p = pj.toScreenLocation(new com.baidu.mapapi.model.LatLng(data.latitude, data.longitude));
			MyLocationConfiguration conf = map.getMyLocationConfiguration();
			Bitmap b = conf != null && conf.customMarker != null ? conf.customMarker.getBitmap() : null;
			if (b != null) {
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, null);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF1E90FF);
				canvas.drawCircle(p.x, p.y, 10, paint);
			}
		}
		InfoWindow info = map.getInfoWindow();
		if (info != null && info.getView() != null && info.getPosition() != null) {
			View v = info.getView();
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			Point p = pj.toScreenLocation(info.getPosition());
			canvas.save();
			canvas.translate(p.x - v.getMeasuredWidth() / 2f, p.y + info.getYOffset() - v.getMeasuredHeight());
			v.draw(canvas);
			canvas.restore();
		}
	}

	/** 所有事件交给 OnMapTouchListener；在标注图片上抬起手指时调用 OnMarkerClickListener */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.mapTouchListener != null) {
			map.mapTouchListener.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
			Marker hit = markerAt(event.getX(), event.getY());
			if (hit != null) {
				map.markerClickListener.onMarkerClick(hit);
			}
		}
		return true;
	}

	/** 最上面的、图片包含该点的标注 */
	private Marker markerAt(float x, float y) {
		Projection pj = map.getProjection();
		List<Overlay> overlays = map.getOverlays();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker) {
				Marker m = (Marker) overlays.get(i);
				Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap() : null;
				if (b == null || m.getPosition() == null) {
					continue;
				}
				Point p = pj.toScreenLocation(m.getPosition());
				float left = p.x - b.getWidth() / 2f;
				float top = p.y - b.getHeight();
				if (x >= left && x <= left + b.getWidth() && y >= top && y <= p.y) {
					return m;
				}
			}
		}
		return null;
	}
}
