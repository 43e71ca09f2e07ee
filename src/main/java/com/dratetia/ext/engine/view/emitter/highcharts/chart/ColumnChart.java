/*
 * Draws a column chart through LineChart, changing the series type, the series options and the
 * plot lines on the first y axis. LineChart.createChartJS fills xcolList, scolList and dataList
 * before it calls crtPlotLines, so the mean lines see the already truncated x and series lists.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.Arrays;
import java.util.List;

/**
 * Column chart: one column a series at each x value, drawn as LineChart draws its lines, with
 * dashed lines at the means of the avgSer series.
 */
public class ColumnChart extends LineChart {
	private String avgSer;//画平均线的系列名, 逗号分隔

	public ColumnChart(ExtWriter out, ChartContext chart, String formatCol, String formatCol2,
			String unitCol, String unitCol2, String action, String margin, boolean showLegend,
			String legendLayout, String legendPosition, String legendBgColor, String tickInterval,
			String routeXaxisLable, String xdesc, String ydesc, String y2desc, boolean xroute,
			String avgSer, String ymin, Integer xcnt, ExtRequest request) {
		// Markers are always off and spline is null, so the base constructor first sets seriesType
		// to line, which the next line replaces.
		super(out, chart, formatCol, formatCol2, unitCol, unitCol2, action, margin, showLegend,
				legendLayout, legendPosition, legendBgColor, false, tickInterval, routeXaxisLable,
				xdesc, ydesc, y2desc, xroute, ymin, xcnt, request, null);
		this.seriesType = "column";
		this.avgSer = avgSer;
	}

	String crtSeriesOptions() {
		return "\t\t\t\tshadow: false, \r\n\t\t\t\tpointPadding: 0.05, \r\n\t\t\t\tborderWidth: 0, \r\n";
	}

	/**
	 * avgSer中各系列的平均线: 值为该系列各x值上非空数值的平均值, 标签显示该值
	 */
	String crtPlotLines(String yName) {
		if (avgSer == null)
			return "";
		// Names are split on commas with the spaces around them dropped, so " A , B" gives A and
		// B; a name matches a series value or, when there is no series column, yName.
		List<String> names = Arrays.asList(avgSer.trim().split("\\s*,\\s*"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Math.max(scolList.size(), 1); i++) {
			String sval = scolList.isEmpty() ? null : scolList.get(i);
			String name = sval == null ? yName : sval;
			if (!names.contains(name))
				continue;
			double sum = 0;
			int cnt = 0;
			for (String x : xcolList) {
				// x values whose cell gives no number are skipped, so cells 10, empty and 20 give
				// sum 30, cnt 2 and a line at 15.
				Double v = ChartUtils.getKpiValue(ExtChartUtils.findYvalByXval(x, xcol, ycol, scol, sval, dataList));
				if (v != null) {
					sum += v;
					cnt++;
				}
			}
			if (cnt == 0)
				continue;
			// COLORS[i] matches the colour crtSeries gives series i, and i stays below 23 because
			// scolList is capped at maxsercnt.
			sb.append(sb.length() == 0 ? "{ " : ",{ ").append("value: ").append(ChartUtils.NumFormat(sum / cnt, null))
					.append(", color: '").append(COLORS[i])
					.append("', width: 1, dashStyle: 'ShortDash', zIndex: 5, label: { text: '")
					.append(ChartUtils.jsString(name + ": " + ChartUtils.NumFormat(sum / cnt, "0.##"))).append("' } }");
		}
		return sb.toString();
	}
}
