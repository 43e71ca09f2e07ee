package com.dratetia.ext.engine.view.context.chart;

/**
 * One property of a chart, such as formatCol=#,##0.00.
 */
public class ChartKeyContext {
	private String name;
	private String value;

	/**
	 * Fixed at construction, with no setters; ShowHighCharts.init skips entries whose value is
	 * null or empty.
	 */
	public ChartKeyContext(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
