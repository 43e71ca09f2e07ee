/*
 * Builds the Highcharts options for a line, spline, column or area chart and writes them to the
 * writer, wrapped in a div and a script block unless toPic is set. createChartJS runs init for
 * defaults and fills xcolList and scolList from the data rows. It then writes the axes, tooltip,
 * click handler, legend and one series per series value, plus a matching set on the right axis
 * when y2col is set. Subclasses set seriesType in their constructors and override crtSeriesOptions
 * and crtPlotLines, which run after the lists are filled. destroy then clears the fields, so each
 * instance draws once.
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
 * Line chart: one line (or spline) a series over the x values, with an optional second y axis on
 * the right for the chart's y2col. ColumnChart and AreaChart draw the same way with their own
 * series type.
 */
public class LineChart {
	/**
	 * Series beyond this count are dropped; it equals the 23 entries of COLORS, so each first-axis
	 * series gets its own colour.
	 */
	public static int maxsercnt = 23;//最多显示的系列数, 不超过调色板的颜色数

	//系列颜色, ColumnChart与AreaChart共用
	static final String[] COLORS = { "#4572A7", "#AA4643", "#89A54E", "#80699B", "#3D96AE",
			"#DB843D", "#92A8CD", "#A47D7C", "#B5CA92", "#1D8BD1", "#F1683C", "#2AD62A", "#DBDC25",
			"#367517", "#9C9900", "#103667", "#211551", "#79378B", "#AF4A92", "#8B8B00", "#8B2323",
			"#8470FF", "#7CFC00" };

	private String id;//id
	/**
	 * xcol, ycol, y2col and scol are package-visible so ColumnChart and AreaChart can read or
	 * change them.
	 */
	String xcol;//x轴对应的字段名称
	String ycol;//y轴对应的字段名称
	String y2col;//右侧y轴对应的字段名称
	String scol;//多系列列名称
	private String height;
	private String width;
	private String formatCol;
	private String formatCol2;//右侧y轴的格式
	private String unitCol;
	private String unitCol2;//右侧y轴的单位
	private String action;
	private String margin;
	//图例
	private boolean showLegend;
	private String legendLayout;//图例布局
	private String legendPosition;//图例位置
	private String legendBgColor;
	private boolean markerEnabled;//是否显示数值点
	/**
	 * Set to line or spline here and replaced by subclasses after the constructor; it is written
	 * out as the default series type.
	 */
	String seriesType;//系列类型: line, spline, column, area
	private boolean xroute;//x轴竖向(图形翻转)

	//页面数据列
	List<String> xcolList;//图形x轴list
	/**
	 * Filled in createChartJS and read by crtPlotLines and crtSeries; set back to null by destroy.
	 */
	List<String> scolList;//系列值list
	List<Map<String, Object>> dataList;//页面数据结果集合
	private Integer xcnt;//X轴最多显示数据条数
	private String ymin;//Y轴最小坐标值
	private String yDesc;//Y轴描述
	private String y2Desc;//右侧Y轴描述
	private String tickInterval;// x轴默认间隔多少显示一个标签，数字
	private String routeXaxisLable;//x轴标签旋转角度
	private String xDesc;//x轴描述信息
	/**
	 * Written only when it was set through its setter before createChartJS, and then placed ahead
	 * of the margin array.
	 */
	private Integer marginLeft;//左边留出宽度
	private Integer marginRight;//右边留出宽度
	private ExtWriter out;
	private ExtRequest request;
	private ChartContext chart;

	public LineChart(ExtWriter out, ChartContext chart, String formatCol, String formatCol2,
			String unitCol, String unitCol2, String action, String margin, boolean showLegend,
			String legendLayout, String legendPosition, String legendBgColor, boolean markerEnabled,
			String tickInterval, String routeXaxisLable, String xdesc, String ydesc, String y2desc,
			boolean xroute, String ymin, Integer xcnt, ExtRequest request, Boolean spline) {
		this.out = out;
		this.id = chart.getId();
		this.dataList = chart.loadOptions();
		this.xcol = chart.getXcol();
		this.ycol = chart.getYcol();
		this.y2col = chart.getY2col();
		this.scol = chart.getScol();

		this.height = chart.getHeight();
		this.width = chart.getWidth();

		this.formatCol = formatCol;
		this.formatCol2 = formatCol2;
		this.unitCol = unitCol;
		this.unitCol2 = unitCol2;
		this.action = action;
		this.margin = margin;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.markerEnabled = markerEnabled;
		this.tickInterval = tickInterval;
		this.routeXaxisLable = routeXaxisLable;
		this.xDesc = xdesc;
		this.yDesc = ydesc;
		this.y2Desc = y2desc;
		this.xroute = xroute;
		this.ymin = ymin;
		this.chart = chart;
		this.request = request;
		// Only Boolean.TRUE gives spline; false and null both give line.
		this.seriesType = Boolean.TRUE.equals(spline) ? "spline" : "line";
		this.xcnt = xcnt;
		// Without a limit, at most the first 20 distinct x values are drawn.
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
		if (margin == null || margin.equals("")) {
			//右侧y轴需留出位置
			String right = hasY2() ? "100" : "20";
			if ("centerbottom".equals(legendPosition)) {
				margin = "10, " + right + ", 95, 100";
			} else {
				margin = "10, " + right + ", 50, 100";
			}
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
	}

	public int createChartJS(boolean toPic) throws JspException {
		// init runs before the empty-data check, so defaults are filled even when only the message
		// is printed.
		init();

		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;
		}

		xcolList = ExtChartUtils.getXcol(chart, dataList);
		if (xcolList.size() > xcnt)
			xcolList = xcolList.subList(0, xcnt);
		scolList = ExtChartUtils.getScol(chart, dataList);
		// Capping the series keeps the series indexes within COLORS for the first axis and for
		// ColumnChart's mean lines.
		if (scolList.size() > maxsercnt)
			scolList = scolList.subList(0, maxsercnt);

		// With width auto, the width comes from ChartUtils.autoWidth over the x values and is
		// stored back in the chart, where crtPicSize then reads it; at chartMaxWidth the labels
		// turn to -45 degrees.
		if ("auto".equalsIgnoreCase(width)) {
			//根据x轴坐标个数来调整宽度
			int w = ChartUtils.autoWidth(xcolList);
			if (w == ChartUtils.chartMaxWidth) {//图形进行缩放后x轴旋转
				routeXaxisLable = "-45";
			}
			width = String.valueOf(w);
			chart.setWidth(width);
		}

		StringBuffer sb = new StringBuffer();
		if (!toPic) {
			sb.append(" <div id=\"").append(id).append("\" style=\" ")
					.append(ChartUtils.crtChartDivStyle(width, height, chart.getAlign())).append(" \"></div> ");
			sb.append(" <script type=\"text/javascript\"> \r\n");
			sb.append(" var chart; \r\n");
			sb.append(" jQuery(document).ready(function() { \r\n");
			sb.append(" \tchart = new Highcharts.Chart(");
		}
		sb.append("{ \r\n");
		sb.append("\t\tchart: { \r\n");
		sb.append("\t\t\trenderTo: '").append(ChartUtils.jsString(id)).append("', \r\n");
		sb.append("\t\t\tdefaultSeriesType: '").append(seriesType).append("', \r\n");
		// xroute swaps the axes, so the x values run down the side.
		if (xroute)
			sb.append("\t\t\tinverted: true, \r\n");
		if (toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		if (marginLeft != null)
			sb.append("\t\t\tmarginLeft: ").append(marginLeft).append(", \r\n");
		if (marginRight != null)
			sb.append("\t\t\tmarginRight: ").append(marginRight).append(", \r\n");
		sb.append("\t\t\tmargin: [").append(margin).append("] \r\n");
		sb.append("\t\t}, \r\n");
		sb.append("\t\ttitle: { text: '' }, \r\n");

		sb.append("\t\txAxis: { \r\n");
		sb.append("\t\t\tcategories: [");
		for (int i = 0; i < xcolList.size(); i++) {
			sb.append(i == 0 ? "'" : ",'").append(ChartUtils.jsString(xcolList.get(i))).append("'");
		}
		sb.append("], \r\n");
		if (!"none".equals(tickInterval))
			sb.append("\t\t\ttickInterval: ").append(tickInterval).append(", \r\n");
		//X轴标签旋转方向
		if (routeXaxisLable != null && !"0".equals(routeXaxisLable)) {
			// A positive angle aligns the labels left and a negative one right; a non-integer
			// value makes Integer.parseInt throw.
			sb.append("\t\t\tlabels: { rotation: ").append(routeXaxisLable).append(", align: '")
					.append(Integer.parseInt(routeXaxisLable) > 0 ? "left" : "right").append("' }, \r\n");
		}
		sb.append("\t\t\ttitle: { text: '").append(ChartUtils.jsString(xDesc)).append("' } \r\n");
		sb.append("\t\t}, \r\n");

		String unitValue = ChartUtils.colOrText(dataList, unitCol);
		String unitValue2 = ChartUtils.colOrText(dataList, unitCol2);
		sb.append("\t\tyAxis: [");
		// Names the single first-axis series when there is no series column, and is the name
		// ColumnChart matches avgSer against.
		String yName = yDesc == null || yDesc.equals("") ? ycol : yDesc;
		sb.append(crtYAxis(ymin, unitValue, yDesc, false, crtPlotLines(yName)));
		if (hasY2())
			sb.append(",").append(crtYAxis(null, unitValue2, y2Desc, true, ""));
		sb.append("], \r\n");

		sb.append("\t\ttooltip: { \r\n");
		sb.append("\t\t\tformatter: function() { \r\n");
		// Series on the right axis return their own tooltip built with formatCol2 and unitCol2;
		// all other series fall through to the first-axis tooltip.
		if (hasY2())
			sb.append("\t\t\t\tif (this.series.options.yAxis == 1) ")
					.append(crtTip(ChartUtils.colOrText(dataList, formatCol2), unitValue2));
		sb.append("\t\t\t\t").append(crtTip(ChartUtils.colOrText(dataList, formatCol), unitValue));
		sb.append("\t\t\t} \r\n");
		sb.append("\t\t}, \r\n");

		sb.append("\t\tplotOptions: { \r\n");
		sb.append("\t\t\tseries: { \r\n");
		sb.append("\t\t\t\tcursor: 'pointer', \r\n");
		sb.append(crtSeriesOptions());
		sb.append("\t\t\t\tpoint: { events: { click: function(e) { \r\n");
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x]; \r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.y; \r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name; \r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY}; \r\n");
		sb.append(ChartUtils.crtClickJs(action, chart, xcnt, request));
		sb.append("\t\t\t\t} } } \r\n");
		sb.append("\t\t\t} \r\n");
		sb.append("\t\t}, \r\n");
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, legendBgColor));

		sb.append("\t\tseries: [ \r\n");
		String y2Name = y2Desc == null || y2Desc.equals("") ? y2col : y2Desc;
		// At least one series is written; with no series column, sval is null and that series is
		// named yName.
		int n = Math.max(scolList.size(), 1);
		for (int i = 0; i < n; i++) {
			String sval = scolList.isEmpty() ? null : scolList.get(i);
			sb.append(i == 0 ? "" : ",").append(crtSeries(ycol, sval == null ? yName : sval, sval, false, i));
		}
		if (hasY2()) {
			for (int i = 0; i < n; i++) {
				String sval = scolList.isEmpty() ? null : scolList.get(i);
				// Right-axis series follow the first-axis ones with indexes n to 2n-1, so series A
				// and B with y2Desc Rate give A, B, A-Rate and B-Rate in colours 0 to 3.
				sb.append(",").append(crtSeries(y2col, sval == null ? y2Name : sval + "-" + y2Name, sval, true, n + i));
			}
		}
		sb.append("\t\t] \r\n");
		sb.append("\t}");
		if (!toPic) {
			sb.append("); \r\n");
			sb.append("}); \r\n");
			sb.append("</script>");
		}

		out.println(sb.toString());
		destroy();
		return Tag.EVAL_PAGE;
	}

	private boolean hasY2() {
		// Checked at each use, so a subclass that clears y2col in its constructor, as AreaChart
		// does, gets no right axis and a right margin of 20.
		return y2col != null && y2col.length() > 0;
	}

	/**
	 * 一个y轴的描述; 单位为%时刻度显示为百分数
	 */
	private String crtYAxis(String min, String unit, String desc, boolean opposite, String plotLines) {
		StringBuffer sb = new StringBuffer("{ \r\n");
		if (plotLines.length() > 0)
			sb.append("\t\t\tplotLines: [").append(plotLines).append("], \r\n");
		if (min != null && min.length() > 0)
			sb.append("\t\t\tmin: ").append(min).append(", \r\n");
		// A unit containing % shows each tick multiplied by 100, so 0.25 reads 25%.
		if (unit != null && unit.indexOf("%") >= 0)
			sb.append("\t\t\tlabels: { formatter: function(){return this.value * 100 + '%';} }, \r\n");
		if (opposite)
			sb.append("\t\t\topposite: true, \r\n");
		sb.append("\t\t\ttitle: { text: '").append(ChartUtils.jsString(desc)).append("' } \r\n");
		return sb.append("\t\t}").toString();
	}

	/**
	 * plotOptions.series中该类型的设置
	 */
	String crtSeriesOptions() {
		return "\t\t\t\tmarker: { enabled: " + markerEnabled + " }, \r\n";
	}

	/**
	 * y轴上的标示线, 折线图没有
	 */
	String crtPlotLines(String yName) {
		return "";
	}

	/**
	 * tooltip的返回语句: 系列名, x值, 格式化后的数值, 倍率单位与单位
	 */
	private String crtTip(String format, String unit) {
		// A null format writes an empty format string; the unit text comes from ChartUtils.tipUnit
		// with the chart rate.
		return new StringBuffer("return '<b>'+ this.series.name +'</b><br/>'+ this.x +': '+ formatNumber(this.y, '")
				.append(format == null ? "" : ChartUtils.jsString(format)).append("') + '")
				.append(ChartUtils.tipUnit(chart.getRate(), unit)).append("'; \r\n").toString();
	}

	/**
	 * 一个系列: 名称, 颜色, (右侧y轴), 各x值上的数值
	 */
	private String crtSeries(String col, String name, String sval, boolean y2, int i) {
		// i wraps around COLORS, which matters for right-axis series whose index n+i can reach 45.
		return new StringBuffer("\t\t\t{ name: '").append(ChartUtils.jsString(name))
				.append("', color: '").append(COLORS[i % COLORS.length]).append("', ")
				.append(y2 ? "yAxis: 1, " : "").append("data: [")
				.append(ChartUtils.crtSeriesData(dataList, xcol, col, scol, sval, xcolList)).append("] } \r\n").toString();
	}

	/**
	 * Clears the column names, settings and lists; the flags, descriptions and limits keep their
	 * values.
	 */
	private void destroy() {
		this.id = null;
		this.xcol = null;
		this.ycol = null;
		this.y2col = null;
		this.scol = null;
		this.height = null;
		this.width = null;
		this.formatCol = null;
		this.formatCol2 = null;
		this.unitCol = null;
		this.unitCol2 = null;
		this.action = null;
		this.margin = null;
		this.legendBgColor = null;
		this.legendLayout = null;
		this.legendPosition = null;
		this.xcolList = null;
		this.scolList = null;
		this.dataList = null;
	}

	/**
	 * Takes effect only when called before createChartJS.
	 */
	public void setMarginLeft(Integer marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(Integer marginRight) {
		this.marginRight = marginRight;
	}
}
