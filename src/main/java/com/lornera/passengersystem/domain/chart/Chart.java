/*
 * Holds a chart's size, title, item data and radius for a WebView page. Only the
 * @JavascriptInterface getters are reachable from the page's script, so the page can read these
 * values but cannot change them.
 */
package com.lornera.passengersystem.domain.chart;

import android.webkit.JavascriptInterface;

/**
 * 报表页面读取的图表参数，以 "chart" 接口交给网页。
 */
public class Chart {
	private int width;
	private int height;
	private String title;
	/**
	 * 数据项的 JSON 文本（PackageChartData.packageData 生成）
	 */
	private String data;
	/**
	 * Stays 0 unless setRadius is called.
	 */
	private int radius;

	public Chart(int width, int height, String title, String data) {
		this.width = width;
		this.height = height;
		this.title = title;
		this.data = data;
	}

	/**
	 * Leaves data null, so getData returns null to the page.
	 */
	public Chart(int width, int height, String title) {
		this.width = width;
		this.height = height;
		this.title = title;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	@JavascriptInterface
	public int getWidth() {
		return width;
	}

	@JavascriptInterface
	public int getHeight() {
		return height;
	}

	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	@JavascriptInterface
	public String getData() {
		return data;
	}

	@JavascriptInterface
	public int getRadius() {
		return radius;
	}
}
