/*
 * Draws a bubble chart by handing every constructor argument unchanged to ScatterChart and
 * changing only which column zcol names.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

/**
 * Bubble chart: the scatter chart of ScatterChart, each bubble sized by its y3col value (z).
 */
public class BubbleChart extends ScatterChart {

	public BubbleChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol,
			String action, String margin, boolean showLegend, String legendLayout,
			String legendPosition, String legendBgColor, boolean markerEnabled,
			String tickInterval, String routeXaxisLable, String xdesc, String ydesc,
			String areaSer, boolean xroute, Integer xcnt, ExtRequest request) {
		super(out, chart, formatCol, unitCol, action, margin, showLegend, legendLayout,
				legendPosition, legendBgColor, markerEnabled, tickInterval, routeXaxisLable,
				xdesc, ydesc, areaSer, xroute, xcnt, request);
	}

	/**
	 * Names the chart's y3col as the z column, so bubble size comes from that column; a chart
	 * without a y3col returns null here.
	 */
	@Override
	protected String zcol(ChartContext chart) {
		return chart.getY3col();
	}
}
