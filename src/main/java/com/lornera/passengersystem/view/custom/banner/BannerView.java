/*
 * Rotating image banner. setUpData adds one full-size ImageView per banner, with only the first
 * visible, and starts a background download for each. The cycle runnable, posted on a main-thread
 * Handler, hides the current child and shows the next every INTERVAL ms. onStart and onStop add
 * and remove that runnable, and setUpData does not touch it.
 */
package com.lornera.passengersystem.view.custom.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornera.elementlib.common.LogTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 首页轮播图。每张图一个 ImageView，同一时刻只显示一张；图片在后台线程按 URL 各下载一次。
 * onStart 开始轮播，onStop 停止。
 */
public class BannerView extends FrameLayout {
	private static final String TAG = "BannerView";
	/** 每张图停留的时间（毫秒） */
	private static final int INTERVAL = 3000;

	public static class Banner {
		private final String url;

		public Banner(String url) {
			this.url = url;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Index of the visible child; setUpData resets it to 0 so it stays within the new child count.
	 */
	private int current = 0;

	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			int count = getChildCount();
			// With zero or one child nothing switches, but the runnable keeps reposting itself
			// until onStop.
			if (count > 1) {
				getChildAt(current).setVisibility(View.GONE);
				// Wraps around to the first image: with 3 children, current 2 becomes (2+1)%3 = 0.
				current = (current + 1) % count;
				getChildAt(current).setVisibility(View.VISIBLE);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 按顺序放入各图并开始下载；listener 不为 null 时作为每张图的点击监听。
	 */
	public void setUpData(List<Banner> banners, View.OnClickListener listener) {
		// Drops the previous images; downloads still running for them will set bitmaps on views
		// that are no longer attached.
		removeAllViews();
		current = 0;
		for (int i = 0; i < banners.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setVisibility(i == current ? View.VISIBLE : View.GONE);
			if (listener != null) {
				imageView.setOnClickListener(listener);
			}
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			load(banners.get(i).url, imageView);
		}
	}

	/** 开始轮播；重复调用不会叠加 */
	public void onStart() {
		// Removing first keeps only one cycle pending, so calling onStart twice does not double
		// the speed.
		handler.removeCallbacks(cycle);
		handler.postDelayed(cycle, INTERVAL);
	}

	/** 停止轮播 */
	public void onStop() {
		handler.removeCallbacks(cycle);
	}

	private void load(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// The 10-second connect and read limits stop a stalled server from holding the
					// thread indefinitely.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that does not decode leaves the ImageView empty.
					if (bitmap != null) {
						// The bitmap is set through the main-thread handler because views may only
						// be changed on that thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// Network and decode failures are only logged, and the banner keeps a blank
					// image.
					LogTool.e(TAG, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
