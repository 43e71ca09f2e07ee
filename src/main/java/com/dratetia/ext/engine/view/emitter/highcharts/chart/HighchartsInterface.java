/*
 * Contract for producing the text of a Highcharts chart configuration.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

public interface HighchartsInterface {
	/**
	 * 创建HighCharts的文本
	 */
	public abstract String createChartJS() throws Throwable;
}
