/*
 * Plain holder for one chart entry, with a text name, a numeric value and a colour string; it has
 * no behaviour beyond its getters and setters.
 */
package com.lornera.passengersystem.domain.chart;

/**
 * 图表的一个数据项：名称、数值、颜色。字段名即页面读取的 JSON 键。
 */
public class ChartItem {
	private String name;
	private double value;
	private String color;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
