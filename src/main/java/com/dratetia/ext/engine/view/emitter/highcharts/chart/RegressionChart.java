/*
 * Builds a Highcharts scatter script of the rows plus their least-squares regression line, always
 * wrapped in a div and jQuery ready handler (there is no picture mode). One pass over the rows
 * both writes the points and accumulates the sums for the fit. Rows whose x or y is not numeric
 * according to getKpiValue are skipped in both. The line is added as a second series only when its
 * slope can be computed, running from the smallest to the largest x. As in the other charts,
 * output goes out in one println and destroy then clears the fields.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * 回归图: the rows as scatter points (x from xcol, y from ycol) plus their least-squares line.
 */
public class RegressionChart {
	private String id;//id
	private String xcol;//x值对应的字段名称
	private String ycol;//y值对应的字段名称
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
	private String yDesc;//Y轴描述
	private String tickInterval;//x轴刻度间隔, none为不设置
	/**
	 * Must be integer text when not "0", since it is parsed with Integer.parseInt.
	 */
	private String routeXaxisLable;//x轴标签旋转角度
	private String xDesc;//x轴描述

	private List<Map<String, Object>> dataList;//页面数据结果集合
	private ExtWriter out;
	private ChartContext chart;

	public RegressionChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol, String action,
			String margin, boolean showLegend, String legendLayout, String legendPosition,
			String legendBgColor, String ydesc, String tickInterval, String routeXaxisLable, String xdesc) {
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
		this.yDesc = ydesc;
		this.tickInterval = tickInterval;
		this.routeXaxisLable = routeXaxisLable;
		this.xDesc = xdesc;
		this.chart = chart;
	}

	private void init() {
		if (width == null || width.equals("")) {
			width = "800";
		}
		if (height == null || height.equals("")) {
			height = "400";
		}
		if (margin == null || margin.equals("")) {
			if ("centerbottom".equals(legendPosition)) {
				margin = "10, 20, 95, 100";
			} else {
				margin = "10, 20, 50, 100";
			}
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
	}

	/**
	 * Returns EVAL_PAGE on both paths, so the rest of the page is processed.
	 */
	public int createChartJS() throws JspException {
		init();

		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;
		}

		// 散点及最小二乘的各项和; x或y非数值的行略去
		StringBuffer points = new StringBuffer();
		// n counts only the accepted rows. minx and maxx start at the extremes, so the first
		// accepted point sets both.
		int n = 0;
		double sx = 0, sy = 0, sxy = 0, sxx = 0;
		double minx = Double.MAX_VALUE, maxx = -Double.MAX_VALUE;
		for (Map<String, Object> row : dataList) {
			Double x = ChartUtils.getKpiValue(row.get(xcol));
			Double y = ChartUtils.getKpiValue(row.get(ycol));
			if (x == null || y == null)
				continue;
			// The point name is the raw xcol value as text, and it becomes xvalue in the click
			// handler.
			points.append(n == 0 ? "" : ",").append("{x: ").append(ChartUtils.NumFormat(x, null)).append(", y: ")
				.append(ChartUtils.NumFormat(y, null)).append(", name: '").append(ChartUtils.jsString(row.get(xcol))).append("'}");
			n++;
			// Sums for the normal equations: Σx, Σy, Σxy and Σx².
			sx += x;
			sy += y;
			sxy += x * y;
			sxx += x * x;
			minx = Math.min(minx, x);
			maxx = Math.max(maxx, x);
		}
		String format = ChartUtils.jsString(ChartUtils.getStringObject(ChartUtils.colOrText(dataList, formatCol)));
		String unit = ChartUtils.tipUnit(chart.getRate(), ChartUtils.colOrText(dataList, unitCol));

		StringBuffer sb = new StringBuffer();
		sb.append(" <div id=\"").append(id).append("\" style=\" ")
			.append(ChartUtils.crtChartDivStyle(width, height, chart.getAlign())).append(" \"></div> ");
		sb.append(" <script type=\"text/javascript\"> \t\r\n");
		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		sb.append(" \tchart = new Highcharts.Chart(");
		sb.append("\t\t{ \t   \r\n");
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(" \t\t\trenderTo: '").append(ChartUtils.jsString(id)).append("',\t   \t  \r\n");
		sb.append("\t\t\t\tdefaultSeriesType: 'scatter',  \r\n");
		sb.append(" \t\t\tmargin: [").append(margin).append("]      \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {text: ''},\t   \r\n");
		sb.append(" \t\tcolors: ").append(ChartUtils.array2string(PieChart.COLORS)).append(",\t   \r\n");
		sb.append("\t\txAxis: {\t   \r\n");
		if (tickInterval != null && !"none".equals(tickInterval))
			sb.append("\t\t\ttickInterval: ").append(tickInterval).append(",\r\n");
		//X轴标签旋转方向
		if (routeXaxisLable != null && !"0".equals(routeXaxisLable)) {
			// A positive angle aligns labels left and a negative one right. For example "-45"
			// gives rotation -45 with align 'right'.
			sb.append("\t\t\tlabels: {rotation: ").append(routeXaxisLable).append(", align: '")
				.append(Integer.parseInt(routeXaxisLable) > 0 ? "left" : "right").append("'},\r\n");
		}
		// getStringObject turns the description into text before it is put inside quotes.
		sb.append("\t\t\ttitle: {text: '").append(ChartUtils.jsString(ChartUtils.getStringObject(xDesc))).append("'}\r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append("\t\tyAxis: {\t   \r\n");
		sb.append("\t\t\ttitle: {text: '").append(ChartUtils.jsString(ChartUtils.getStringObject(yDesc))).append("'}\r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
		sb.append("\t\t\t\t\tthis.x +': '+ formatNumber(this.y, '").append(format).append("') + '").append(unit).append("';\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tscatter : {\t\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY};\t   \r\n");
		// No xcnt and no request are passed, unlike the pie and radar charts.
		sb.append(ChartUtils.crtClickJs(action, chart, null, null));
		sb.append("\t\t\t\t\t\t}\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, legendBgColor));
		sb.append("\t\tseries: [\t\t   \r\n");
		// points already holds its own separators, so it is inserted as the array body.
		sb.append("\t\t\t{name: '").append(ChartUtils.jsString(ycol)).append("', data: [").append(points).append("]}");
		// 回归直线 y = a + bx, 从最小x画到最大x; 各点x相同(或无点)时无法求出, 不画
		double den = n * sxx - sx * sx;
		if (den != 0) {
			// Continuing the example, b=(69−60)/6=1.5 and a=(10−1.5·6)/3≈0.3333.
			double b = (n * sxy - sx * sy) / den;
			double a = (sy - b * sx) / n;
			// The sign is written separately with |a|, so a negative intercept reads "- 2" and not
			// "+ -2". The example is named "y = 1.5x + 0.3333" under pattern 0.#### and drawn from
			// (1, 1.8333) to (3, 4.8333).
			sb.append(",\r\n\t\t\t{name: 'y = ").append(ChartUtils.NumFormat(b, "0.####")).append("x ")
				.append(a < 0 ? "- " : "+ ").append(ChartUtils.NumFormat(Math.abs(a), "0.####"))
				.append("', type: 'line', marker: {enabled: false}, data: [[")
				.append(ChartUtils.NumFormat(minx, null)).append(", ").append(ChartUtils.NumFormat(a + b * minx, null))
				.append("], [").append(ChartUtils.NumFormat(maxx, null)).append(", ")
				.append(ChartUtils.NumFormat(a + b * maxx, null)).append("]]}");
		}
		sb.append("\r\n\t\t]\t   \r\n");
		sb.append("\t}");
		// Closes the constructor call, the ready handler and the script unconditionally, since
		// this chart always writes the wrapper.
		sb.append(");\t   \t\t\r\n");
		sb.append("});\t   \t\t\r\n");
		sb.append("</script>");

		out.println(sb.toString());
		destroy();
		return Tag.EVAL_PAGE;
	}

	/**
	 * out, chart and showLegend keep their values, so a second createChartJS call only prints the
	 * empty-data message.
	 */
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
		this.yDesc = null;
		this.tickInterval = null;
		this.routeXaxisLable = null;
		this.xDesc = null;
		this.dataList = null;
	}
}
