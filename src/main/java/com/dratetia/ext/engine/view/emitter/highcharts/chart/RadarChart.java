/*
 * Builds a Highcharts polar (radar) script: the x values become categories around the circle and
 * each entry of the series list becomes one line or area series. The x list is capped at xcnt and
 * the series list at LineChart.maxsercnt. If getScol returns nothing, there is a single series
 * named by ycol. Series named in areaSer are drawn as areas and all others as lines. The flow
 * matches the other charts: copy fields from the context, fill defaults in init, emit the wrapper
 * unless toPic, print once, then destroy.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * 雷达图: a polar chart with the x values as spokes and one series per scol value (or one series).
 */
public class RadarChart {
	private String id;//id
	private String xcol;//x轴对应的字段名称
	private String ycol;//y轴对应的字段名称
	private String scol;//多系列列名称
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
	private boolean markerEnabled;//数值点是否显示
	/**
	 * Inserted raw as JavaScript when present, so it must be a numeric literal.
	 */
	private String tickInterval;//x轴标签间隔, none为不设置
	/**
	 * Compared by exact name with the series values after splitting.
	 */
	private String areaSer;//画成面积的系列名称, 逗号分隔
	/**
	 * True adds inverted: true to the chart options.
	 */
	private boolean xroute;//是否翻转坐标轴
	private String ymin;//Y轴最小坐标值

	private List<Map<String, Object>> dataList;//页面数据结果集合
	/**
	 * Defaults to 20 when the caller passes null.
	 */
	private Integer xcnt;//X轴最多显示数据条数
	private ExtWriter out;
	private ExtRequest request;
	private ChartContext chart;

	/**
	 * The rotation and axis description arguments are accepted but not kept.
	 */
	public RadarChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol, String action,
			String margin, boolean showLegend, String legendLayout, String legendPosition,
			String legendBgColor, boolean markerEnabled, String tickInterval, String routeXaxisLable,
			String xdesc, String ydesc, String areaSer, boolean xroute, String ymin, Integer xcnt,
			ExtRequest request) {
		this.out = out;
		this.id = chart.getId();
		this.dataList = chart.loadOptions();
		this.xcol = chart.getXcol();
		this.ycol = chart.getYcol();
		this.scol = chart.getScol();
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
		this.markerEnabled = markerEnabled;
		this.tickInterval = tickInterval;
		this.areaSer = areaSer;
		this.xroute = xroute;
		this.ymin = ymin;
		this.chart = chart;
		this.request = request;
		this.xcnt = xcnt;
		if (this.xcnt == null)
			this.xcnt = 20;
	}

	private void init() {
		if (width == null || width.equals("")) {
			width = "800";
		}
		if (height == null || height.equals("")) {
			height = "400";
		}
		// The top margin is 30, larger than the other charts'; the bottom becomes 95 for a centred
		// bottom legend.
		if (margin == null || margin.equals("")) {
			if ("centerbottom".equals(legendPosition)) {
				margin = "30, 20, 95, 20";
			} else {
				margin = "30, 20, 30, 20";
			}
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

		List<String> xlist = ExtChartUtils.getXcol(chart, dataList);
		// Extra x values beyond xcnt are dropped, so their spokes are not drawn.
		if (xlist.size() > xcnt)
			xlist = xlist.subList(0, xcnt);
		List<String> slist = ExtChartUtils.getScol(chart, dataList);
		// With no series values, ycol is used as both the series name and the value passed to
		// crtSeriesData.
		if (slist.isEmpty())
			slist = Collections.singletonList(ycol);
		else if (slist.size() > LineChart.maxsercnt)
			slist = slist.subList(0, LineChart.maxsercnt);
		// The split trims spaces around commas, so "a , b" yields ["a", "b"]. A null areaSer draws
		// every series as a line.
		List<String> areas = areaSer == null ? Collections.<String>emptyList() : Arrays.asList(areaSer.split("\\s*,\\s*"));
		String format = ChartUtils.jsString(ChartUtils.getStringObject(ChartUtils.colOrText(dataList, formatCol)));
		String unit = ChartUtils.tipUnit(chart.getRate(), ChartUtils.colOrText(dataList, unitCol));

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
		sb.append("\t\t\t\tpolar: true,  \r\n");
		if (xroute)
			sb.append("\t\t\t\tinverted: true,  \r\n");
		if (toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		sb.append(" \t\t\tmargin: [").append(margin).append("]      \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {text: ''},\t   \r\n");
		sb.append(" \t\tcolors: ").append(ChartUtils.array2string(PieChart.COLORS)).append(",\t   \r\n");
		sb.append("\t\txAxis: {\t   \r\n");
		// The spoke order is the xlist order, and the same list is passed to crtSeriesData for
		// each series.
		sb.append("\t\t\tcategories: ").append(ChartUtils.array2string(xlist.toArray(new String[0]))).append(",\t   \r\n");
		// A null tickInterval or "none" omits the key.
		if (tickInterval != null && !"none".equals(tickInterval))
			sb.append("\t\t\ttickInterval: ").append(tickInterval).append(",\r\n");
		sb.append("\t\t\ttickmarkPlacement: 'on',\t   \r\n");
		sb.append("\t\t\tlineWidth: 0\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append("\t\tyAxis: {\t   \r\n");
		if (ymin != null && ymin.length() > 0)
			sb.append("\t\t\tmin: ").append(ymin).append(",\r\n");
		// Polygon grid lines give the straight-edged web shape instead of circles.
		sb.append("\t\t\tgridLineInterpolation: 'polygon',\t   \r\n");
		sb.append("\t\t\tlineWidth: 0\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
		sb.append("\t\t\t\t\tthis.x +': '+ formatNumber(this.y, '").append(format).append("') + '").append(unit).append("';\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tseries : {\t\t\r\n");
		// The boolean is written as the literal true or false.
		sb.append("\t\t\t\tmarker: {enabled: ").append(markerEnabled).append("},\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		// xvalue is recovered from the category list by the point's x.
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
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
		sb.append("\t\tseries: [");
		// Only items after the first get a leading comma. Each series takes its type from
		// membership in areas.
		for (int i = 0; i < slist.size(); i++) {
			String sval = slist.get(i);
			sb.append(i == 0 ? "" : ",").append("\r\n\t\t\t{name: '").append(ChartUtils.jsString(sval))
				.append("', type: '").append(areas.contains(sval) ? "area" : "line")
				.append("', data: [").append(ChartUtils.crtSeriesData(dataList, xcol, ycol, scol, sval, xlist)).append("]}");
		}
		sb.append("\r\n\t\t]\t   \r\n");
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
	 * out, request, chart, xcnt and the booleans are not cleared.
	 */
	public void destroy() {
		this.id = null;
		this.xcol = null;
		this.ycol = null;
		this.scol = null;
		this.height = null;
		this.width = null;
		this.formatCol = null;
		this.unitCol = null;
		this.action = null;
		this.margin = null;
		this.legendBgColor = null;
		this.legendLayout = null;
		this.legendPosition = null;
		this.tickInterval = null;
		this.areaSer = null;
		this.ymin = null;
		this.dataList = null;
	}
}
