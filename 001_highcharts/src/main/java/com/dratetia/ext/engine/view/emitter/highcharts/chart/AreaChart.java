package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import javax.servlet.jsp.JspException;

// SKELETON: placeholder so the build compiles; replaced by the real class.
public class AreaChart {
	public AreaChart(ExtWriter out, String formatCol, String unitCol, String action, String margin, boolean showLegend, String legendLayout, String legendPosition, String legendBgColor, boolean markerEnabled, Integer xcnt, String routeXaxisLable, String tickInterval, String ydesc, String ymin, String xdesc, ChartContext chart) {
	}

	public int createChartJS(boolean toPic) throws JspException {
		throw new UnsupportedOperationException("SKELETON");
	}

	public void setMarginLeft(Integer marginLeft) {
	}

	public void setMarginRight(Integer marginRight) {
	}
}
