/*
 * Describes the value axis of a bar chart for a WebView page: the setters fill it on the Java
 * side, and the annotated getters let the page script read the start, end, step and labels.
 */
package com.lornera.passengersystem.domain.chart;

import android.webkit.JavascriptInterface;

/**
 * 柱状图的数值坐标轴，以 "coordinate" 接口交给网页。
 */
public class Coordinate {
	/**
	 * true 为竖状图（数值轴竖直）。页面只画竖状图，此值仅作记录。
	 */
	private final boolean vertical;
	/**
	 * The page script calls the getters by name, so renaming getStart_scale or its siblings
	 * changes what the page can reach.
	 */
	private int start_scale;
	private int end_scale;
	private int scale_space;
	/**
	 * 分组标签的 JSON 文本（PackageChartData.packageDataLabels 生成）
	 */
	private String labels;

	/**
	 * vertical has no getter, so it never reaches the page.
	 */
	public Coordinate(boolean vertical) {
		this.vertical = vertical;
	}

	public void setStart_scale(int start_scale) {
		this.start_scale = start_scale;
	}

	public void setEnd_scale(int end_scale) {
		this.end_scale = end_scale;
	}

	public void setScale_space(int scale_space) {
		this.scale_space = scale_space;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	@JavascriptInterface
	public int getStart_scale() {
		return start_scale;
	}

	@JavascriptInterface
	public int getEnd_scale() {
		return end_scale;
	}

	@JavascriptInterface
	public int getScale_space() {
		return scale_space;
	}

	@JavascriptInterface
	public String getLabels() {
		return labels;
	}
}
