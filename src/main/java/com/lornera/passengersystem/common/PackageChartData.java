/*
 * Turns chart items and label arrays into JSON strings with Gson, creating a new Gson on every
 * call.
 */
package com.lornera.passengersystem.common;

import com.google.gson.Gson;
import com.lornera.passengersystem.domain.chart.ChartItem;

import java.util.List;

/**
 * 把图表数据打包成报表页面读取的 JSON 文本。
 */
public class PackageChartData {

	/**
	 * 例：[{"name":"粤A12345","value":12.5,"color":"#4572a7"}]
	 */
	public static String packageData(List<ChartItem> items) {
		// A null list serializes to the text null, not to an empty array.
		return new Gson().toJson(items);
	}

	/**
	 * 例：["粤A12345","粤B67890"]
	 */
	public static String packageDataLabels(String[] labels) {
		return new Gson().toJson(labels);
	}
}
