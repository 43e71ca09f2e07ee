package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.wrapper.ExtWriter;

/**
 * Area chart: one filled area a series over the x values, drawn as LineChart draws its lines, on
 * one y axis; it gets no request, so its click action hands on no compId/xcolid.
 */
public class AreaChart extends LineChart {

	public AreaChart(ExtWriter out, String formatCol, String unitCol, String action, String margin,
			boolean showLegend, String legendLayout, String legendPosition, String legendBgColor,
			boolean markerEnabled, Integer xcnt, String routeXaxisLable, String tickInterval,
			String ydesc, String ymin, String xdesc, ChartContext chart) {
		// Passes null for formatCol2, unitCol2, y2desc, request and spline, and false for xroute,
		// so only the first y axis and its format and unit apply.
		super(out, chart, formatCol, null, unitCol, null, action, margin, showLegend, legendLayout,
				legendPosition, legendBgColor, markerEnabled, tickInterval, routeXaxisLable, xdesc,
				ydesc, null, false, ymin, xcnt, null, null);
		this.seriesType = "area";
		// Runs after super(), so it overrides any second y column the LineChart constructor took
		// from the context.
		this.y2col = null;
	}
}
