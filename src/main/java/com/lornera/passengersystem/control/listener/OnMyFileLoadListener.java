/*
 * Callback handing over a loaded bitmap with an ID and its target ImageView.
 */
package com.lornera.passengersystem.control.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnMyFileLoadListener {
	public void onfileLoad(int ID, ImageView imageView, Bitmap bitmap);
}
