package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import javax.servlet.jsp.JspException;

// SKELETON: placeholder so the build compiles; replaced by the real class.
public class RegressionChart {
	public RegressionChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol, String action, String margin, boolean showLegend, String legendLayout, String legendPosition, String legendBgColor, String ydesc, String tickInterval, String routeXaxisLable, String xdesc) {
	}

	public int createChartJS() throws JspException {
		throw new UnsupportedOperationException("SKELETON");
	}
}
