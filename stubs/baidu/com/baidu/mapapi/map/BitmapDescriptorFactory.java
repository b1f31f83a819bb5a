// Stand-in for Baidu's map SDK: makes BitmapDescriptors.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
	/** 由 MapView 设置，用来解码资源图 */
	static Context context;

	/** 只记下 id，到绘制时再解码（调用时可能还没有 Context） */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	/** 复制一份，调用方可以回收自己的 bitmap */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
		return new BitmapDescriptor(0, bitmap.copy(config, false));
	}
}
