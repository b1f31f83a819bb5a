// Stand-in for Baidu's map SDK: a marker image, either a copied bitmap or a drawable id decoded
// on first use through the application context that the first MapView supplies.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** 图片；资源图在有 MapView 之前为 null */
	public Bitmap getBitmap() {
		if (bitmap == null && resId != 0 && BitmapDescriptorFactory.context != null) {
			bitmap = BitmapFactory.decodeResource(BitmapDescriptorFactory.context.getResources(), resId);
			if (bitmap == null) {
				Drawable d = BitmapDescriptorFactory.context.getResources().getDrawable(resId, null);
				int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32;
				int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				d.setBounds(0, 0, w, h);
				d.draw(new Canvas(bitmap));
			}
		}
		return bitmap;
	}

	/** 资源 id，fromBitmap 时为 0 */
	public int getResourceId() {
		return resId;
	}
}
