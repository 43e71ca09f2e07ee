/*
 * Builds the Highcharts pie script, one slice per entry of the x list from ExtChartUtils.getXcol,
 * capped at xcnt. The flow matches the other charts here: the constructor copies fields from the
 * ChartContext, createChartJS runs init, writes the wrapper and options in one println, then
 * destroy clears the fields. distance and labelType are not constructor arguments; setDistance and
 * setLabelType must be called before createChartJS, since init reads labelType and destroy clears
 * both it and the row list. The COLORS palette is also read by RadarChart and RegressionChart.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * 饼图: one slice per x value with its y value.
 */
public class PieChart {
	// 23色调色板, 本包的饼图、雷达图、回归图共用
	static final String[] COLORS = { "#4572A7", "#AA4643", "#89A54E", "#80699B", "#3D96AE", "#DB843D",
			"#92A8CD", "#A47D7C", "#B5CA92", "#1D8BD1", "#F1683C", "#2AD62A", "#DBDC25", "#367517",
			"#9C9900", "#103667", "#211551", "#79378B", "#AF4A92", "#8B8B00", "#8B2323", "#8470FF",
			"#7CFC00" };

	private String id;//id
	private String xcol;//x轴(扇区名称)对应的字段名称
	private String ycol;//y轴(扇区数值)对应的字段名称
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
	/**
	 * When false, data labels are disabled and distance and labelType have no effect.
	 */
	private boolean showLabel;//是否显示数据标签
	/**
	 * Null leaves the distance key out of the output.
	 */
	private Integer distance;//数据标签距饼图的距离
	/**
	 * Read one character at a time by labelText; other characters are ignored.
	 */
	private String labelType;//标签内容: n名称 v数值 p百分比

	private List<Map<String, Object>> dataList;//页面数据结果集合
	/**
	 * Defaults to 20 when the caller passes null.
	 */
	private Integer xcnt;//最多显示扇区数
	private ExtWriter out;
	private ExtRequest request;
	private ChartContext chart;

	public PieChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol, String action,
			String margin, boolean showLegend, String legendLayout, String legendPosition,
			String legendBgColor, boolean showLabel, Integer xcnt, ExtRequest request) {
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
		this.showLabel = showLabel;
		this.chart = chart;
		this.request = request;
		this.xcnt = xcnt;
		if (this.xcnt == null)
			this.xcnt = 20;
	}

	/**
	 * Pie margins are narrower than the map's; the bottom grows to 60 for a centred bottom legend.
	 * labelType defaults to "np", name followed by percentage.
	 */
	private void init() {
		if (width == null || width.equals("")) {
			width = "800";
		}
		if (height == null || height.equals("")) {
			height = "400";
		}
		if (margin == null || margin.equals("")) {
			if ("centerbottom".equals(legendPosition)) {
				margin = "10, 10, 60, 10";
			} else {
				margin = "10, 10, 10, 10";
			}
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
		if (labelType == null || labelType.equals("")) {
			labelType = "np";
		}
	}

	public int createChartJS(boolean toPic) throws JspException {
		init();

		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;
		}

		// Only the first xcnt x values are kept. With 25 values and xcnt 20, five are left out and
		// no remainder slice is added. subList is a view of the list from getXcol.
		List<String> xlist = ExtChartUtils.getXcol(chart, dataList);
		if (xlist.size() > xcnt)
			xlist = xlist.subList(0, xcnt);
		String format = ChartUtils.jsString(ChartUtils.getStringObject(ChartUtils.colOrText(dataList, formatCol)));
		String unit = ChartUtils.tipUnit(chart.getRate(), ChartUtils.colOrText(dataList, unitCol));
		// One JavaScript expression reused by the tooltip and by the 'v' label part. With format
		// "0.00" and a tipUnit result of "%", it reads formatNumber(this.y, '0.00') + '%'.
		String value = new StringBuilder("formatNumber(this.y, '").append(format).append("') + '").append(unit).append("'").toString();

		StringBuffer sb = new StringBuffer();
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
		sb.append("\t\t\t\tdefaultSeriesType: 'pie',  \r\n");
		if (toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		sb.append(" \t\t\tmargin: [").append(margin).append("]      \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {text: ''},\t   \r\n");
		// Slice colours repeat from the start once there are more slices than entries in COLORS.
		sb.append(" \t\tcolors: ").append(ChartUtils.array2string(COLORS)).append(",\t   \r\n");
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\treturn '<b>'+ this.point.name +'</b>: '+ ").append(value).append(";\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tpie : {\t\t\r\n");
		// Every slice is offered to the legend; whether a legend appears is decided by crtLegend's
		// output.
		sb.append("\t\t\t\tshowInLegend: true,\t\r\n");
		sb.append("\t\t\t\tdataLabels: {\t\r\n");
		if (showLabel) {
			sb.append("\t\t\t\t\tenabled: true,\t\r\n");
			// distance is set only through setDistance.
			if (distance != null)
				sb.append("\t\t\t\t\tdistance: ").append(distance).append(",\t\r\n");
			sb.append("\t\t\t\t\tformatter: function() { return ").append(labelText(value)).append("; }\t\r\n");
		} else {
			sb.append("\t\t\t\t\tenabled: false\t\r\n");
		}
		sb.append("\t\t\t\t},\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY};\t   \r\n");
		sb.append(ChartUtils.crtClickJs(action, chart, xcnt, request));
		sb.append("\t\t\t\t\t\t}\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, legendBgColor));
		sb.append("\t\tseries: [{\t\t   \r\n");
		sb.append("\t\t\tname: '").append(ChartUtils.jsString(ycol)).append("',\t\r\n");
		sb.append("\t\t\tdata: [");
		// Slices follow xlist order. Each y is looked up by its x value with the series column and
		// value passed as null.
		for (int i = 0; i < xlist.size(); i++) {
			Object y = ExtChartUtils.findYvalByXval(xlist.get(i), xcol, ycol, null, null, dataList);
			sb.append(i == 0 ? "" : ",").append("\r\n\t\t\t\t{name: '").append(ChartUtils.jsString(xlist.get(i)))
				.append("', y: ").append(ChartUtils.NumFormat(y, null)).append("}");
		}
		sb.append("]\t\r\n");
		sb.append("\t\t}]\t   \r\n");
		sb.append("\t}");
		if (!toPic) {
			sb.append(");\t   \t\t\r\n");
			sb.append("});\t   \t\t\r\n");
			sb.append("</script>");
		}

		out.println(sb.toString());
		destroy();
		return Tag.EVAL_PAGE;
	}

	/**
	 * 数据标签的JS表达式: labelType中的n、v、p依次为名称、带单位的数值、百分比, 以空格相连
	 */
	private String labelText(String value) {
		// Builds the data-label expression. "np" yields this.point.name + ' ' +
		// Highcharts.numberFormat(this.percentage, 2) + '%'. Parts are joined by a space in
		// labelType order. If no character is n, v or p, the label is the empty string literal ''.
		// labelType must be non-null, which init guarantees.
		StringBuilder b = new StringBuilder();
		for (char c : labelType.toCharArray()) {
			String part = c == 'n' ? "this.point.name" : c == 'v' ? value
					: c == 'p' ? "Highcharts.numberFormat(this.percentage, 2) + '%'" : null;
			if (part != null)
				b.append(b.length() == 0 ? "" : " + ' ' + ").append(part);
		}
		return b.length() == 0 ? "''" : b.toString();
	}

	/**
	 * Nulls the strings and the row list, but out, request, chart, xcnt, distance and the booleans
	 * keep their values.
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
		this.labelType = null;
		this.dataList = null;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}
}
