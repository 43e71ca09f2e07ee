/*
 * Builds the Highcharts options for a row of gauges and writes them to the writer, wrapped in a
 * div and a script block unless toPic is set. The constructor copies the chart settings, and
 * createChartJS fills defaults through init and caps the rows at gaugeCnt. It then derives one
 * shared scale from the largest value and emits one pane, axis and series per row before clearing
 * the fields through destroy. Pane i, axis i and series i all belong to row i and are linked by
 * that index.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * 量程表: one dial gauge for each row's y value, named by its x value, side by side.
 */
public class GaugeChart {
	private String id;//id
	private String xcol;//仪表名称对应的字段名称
	private String ycol;//仪表数值对应的字段名称
	private String height;
	private String width;
	private String formatCol;
	private String unitCol;
	private String action;
	private String margin;
	//图例
	private boolean showLegend;
	private String legendLayout;//图例布局
	private String legendPosition;//图例位置
	private String legendBgColor;
	private String ymin;//刻度最小值
	private String ymax;//刻度最大值
	/**
	 * Rows past this count are dropped; zero leaves no gauges at all.
	 */
	private int gaugeCnt;//最多显示仪表数

	private List<Map<String, Object>> dataList;//页面数据结果集合
	private ExtWriter out;
	private ExtRequest request;
	private ChartContext chart;

	public GaugeChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol, String action,
			String margin, boolean showLegend, String legendLayout, String legendPosition,
			String legendBgColor, String ymin, String ymax, ExtRequest request, int gaugeCnt) {
		this.out = out;
		this.id = chart.getId();
		this.dataList = chart.loadOptions();
		this.xcol = chart.getXcol();
		this.ycol = chart.getYcol();
		this.height = chart.getHeight();
		this.width = chart.getWidth();

		this.formatCol = formatCol;
		this.unitCol = unitCol;
		this.action = action;
		this.margin = margin;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.ymin = ymin;
		this.ymax = ymax;
		this.chart = chart;
		this.request = request;
		this.gaugeCnt = gaugeCnt;
	}

	/**
	 * Fills empty settings with defaults; must run before the chart text is built, since width,
	 * height and margin are appended as they stand.
	 */
	private void init() {
		if (width == null || width.equals("")) {
			width = "800";
		}
		if (height == null || height.equals("")) {
			height = "400";
		}
		if (margin == null || margin.equals("")) {
			margin = "10, 10, 10, 10";
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
	}

	public int createChartJS(boolean toPic) throws JspException {
		init();

		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;
		}

		// subList gives a view of the first gaugeCnt rows, e.g. 5 rows with gaugeCnt 3 keep rows 0
		// to 2.
		List<Map<String, Object>> rows = dataList.size() > gaugeCnt ? dataList.subList(0, gaugeCnt) : dataList;
		int n = rows.size();
		// Starts at 0, so cells that give null or a value below zero never raise it; when every
		// row is at or below zero, bound returns 1.
		double largest = 0;
		for (Map<String, Object> row : rows) {
			Double y = ChartUtils.getKpiValue(row.get(ycol));
			if (y != null && y > largest)
				largest = y;
		}
		String min = ymin == null || ymin.equals("") ? "0" : ymin;
		// An explicit ymax wins; otherwise bound rounds the largest value up, so a largest value
		// of 37 gives a scale up to 50.
		String max = ymax == null || ymax.equals("") ? ChartUtils.NumFormat(bound(largest), null) : ymax;
		String format = ChartUtils.jsString(ChartUtils.getStringObject(ChartUtils.colOrText(dataList, formatCol)));
		String unit = ChartUtils.tipUnit(chart.getRate(), ChartUtils.colOrText(dataList, unitCol));
		// One JavaScript expression shared by the tooltip and the data labels, so both show the
		// same formatted number and unit.
		String value = new StringBuilder("formatNumber(this.y, '").append(format).append("') + '").append(unit).append("'").toString();

		StringBuffer sb = new StringBuffer();
		// With toPic only the bare options object is written; otherwise it is placed after a div
		// and passed to Highcharts.Chart on document ready.
		if (!toPic) {
			sb.append(" <div id=\"").append(id).append("\" style=\" ")
				.append(ChartUtils.crtChartDivStyle(width, height, chart.getAlign())).append(" \"></div> ");
			sb.append(" <script type=\"text/javascript\"> \t\r\n");
			sb.append(" var chart;  \t\r\n");
			sb.append(" jQuery(document).ready(function() { \t   \r\n");
			sb.append(" \tchart = new Highcharts.Chart(");
		}
		sb.append("\t\t{ \t   \r\n");
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(" \t\t\trenderTo: '").append(ChartUtils.jsString(id)).append("',\t   \t  \r\n");
		sb.append("\t\t\t\ttype: 'gauge',  \r\n");
		if (toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		sb.append(" \t\t\tmargin: [").append(margin).append("]      \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {text: ''},\t   \r\n");
		// 每个仪表一个pane, 在图中横向等分排列; 尺寸按默认的2:1宽高比使各仪表并排放下
		StringBuffer panes = new StringBuffer();
		StringBuffer axes = new StringBuffer();
		StringBuffer series = new StringBuffer();
		for (int i = 0; i < n; i++) {
			String sep = i == 0 ? "" : ",";
			String name = ChartUtils.jsString(rows.get(i).get(xcol));
			// Centres sit at (2i+1)*50/n percent, so three gauges centre at 16.67, 50 and 83.33
			// percent; the size uses the integer division 180/n capped at 90, giving 90 for one or
			// two gauges, 60 for three and 45 for four.
			panes.append(sep).append("\r\n\t\t\t{center: ['").append(ChartUtils.NumFormat((2 * i + 1) * 50.0 / n, "0.##"))
				.append("%', '55%'], size: '").append(Math.min(90, 180 / n)).append("%', startAngle: -150, endAngle: 150}");
			// Every axis gets the same min and max, so the gauges share one scale.
			axes.append(sep).append("\r\n\t\t\t{pane: ").append(i).append(", min: ").append(min).append(", max: ").append(max)
				.append(", title: {text: '").append(name).append("'}}");
			series.append(sep).append("\r\n\t\t\t{name: '").append(name).append("', yAxis: ").append(i)
				.append(", data: [").append(ChartUtils.NumFormat(rows.get(i).get(ycol), null)).append("]}");
		}
		sb.append("\t\tpane: [").append(panes).append("\r\n\t\t],\t   \r\n");
		sb.append("\t\tyAxis: [").append(axes).append("\r\n\t\t],\t   \r\n");
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b>: '+ ").append(value).append(";\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tgauge : {\t\t\r\n");
		sb.append("\t\t\t\tdataLabels: {formatter: function() { return ").append(value).append("; }},\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		// The series name is the row's x value, so it serves as both xvalue and svalue for the
		// click action.
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY};\t   \r\n");
		// gaugeCnt goes in where the other emitters pass their x count.
		sb.append(ChartUtils.crtClickJs(action, chart, gaugeCnt, request));
		sb.append("\t\t\t\t\t\t}\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, legendBgColor));
		sb.append("\t\tseries: [").append(series).append("\r\n\t\t]\t   \r\n");
		sb.append("\t}");
		if (!toPic) {
			sb.append(");\t   \t\t\r\n");
			sb.append("});\t   \t\t\r\n");
			sb.append("</script>");
		}

		// destroy clears the fields, so the instance is single use: a second call finds dataList
		// null and prints only the message.
		out.println(sb.toString());
		destroy();
		return Tag.EVAL_PAGE;
	}

	/**
	 * 刻度上限: 不小于最大值的1、2、5乘以10的整数次幂中最小者 (最大值不大于0时为1)
	 */
	private static double bound(double largest) {
		if (largest <= 0)
			return 1;
		// p is the power of ten at or below the largest value, e.g. 37 gives p 10 and bound 50,
		// 0.3 gives p 0.1 and bound 0.5, and 100 gives bound 100.
		double p = Math.pow(10, Math.floor(Math.log10(largest)));
		return largest <= p ? p : largest <= 2 * p ? 2 * p : largest <= 5 * p ? 5 * p : 10 * p;
	}

	public void destroy() {
		this.id = null;
		this.xcol = null;
		this.ycol = null;
		this.height = null;
		this.width = null;
		this.formatCol = null;
		this.unitCol = null;
		this.action = null;
		this.margin = null;
		this.legendBgColor = null;
		this.legendLayout = null;
		this.legendPosition = null;
		this.ymin = null;
		this.ymax = null;
		this.dataList = null;
	}
}
