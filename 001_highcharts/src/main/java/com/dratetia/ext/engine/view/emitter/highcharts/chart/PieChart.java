package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import javax.servlet.jsp.JspException;

// SKELETON: placeholder so the build compiles; replaced by the real class.
public class PieChart {
	public PieChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol, String action, String margin, boolean showLegend, String legendLayout, String legendPosition, String legendBgColor, boolean showLabel, Integer xcnt, ExtRequest request) {
	}

	public int createChartJS(boolean toPic) throws JspException {
		throw new UnsupportedOperationException("SKELETON");
	}

	public void setDistance(Integer distance) {
	}

	public void setLabelType(String labelType) {
	}
}
