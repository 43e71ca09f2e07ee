/*
 * Turns a list of row maps into an HTML div plus an inline script that builds a Highcharts
 * master-detail chart. The master is a small area chart over the whole date range, and the detail
 * is a larger line chart created in the master's load handler. createChartJS first calls init to
 * fill defaults. It then calls AnalyseData to collect distinct categories and series and detect
 * year, month or day granularity, and setChartDate to turn the smallest and largest category into
 * Date.UTC argument lists. Only then does it append script text, with setSeriesDesc and
 * setUnitDesc supplying series data and the unit map. The text is printed, and destroy clears the
 * fields, so the steps share state only through instance fields and must run in this order.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class DynamicChart {

	private static final long serialVersionUID = 12345L;

	/**
	 * Used both as the container div id and as the master chart's renderTo target.
	 */
	private String id;
	private String xcol;              //分类
	private String ycol;              //统计值
	private String scol;              //系列,用于区分
	private String height;            //图表高度
	private String width;             //图表宽度
	private String title;             //图表标题
	/**
	 * Row key whose value is a number format pattern; setSeriesDesc uses only the part after the
	 * last comma, and any '%' in it also switches the y-axis to percent labels.
	 */
	private String formatCol;         //格式化号码
	private String unitCol;           //单位名称
	private String action;            //点击事件
	private String margin;            //图表margin

	private enum ColorVO {
		//数据点颜色值
		c1("#4572A7"), c2("#AA4643"), c3("#89A54E"), c4("#80699B"),
		c5("#3D96AE"), c6("#DB843D"), c7("#92A8CD"), c8("#A47D7C"),
		c9("#B5CA92"), c10("#1D8BD1"), c11("#F1683C"), c12("#2AD62A"),
		c13("#DBDC25"), c14("#367517"), c15("#9C9900"), c16("#103667"),
		c17("#211551"), c18("#79378B"), c19("#AF4A92"), c20("#8B8B00"),
		c21("#8B2323"), c22("#8470FF"), c23("#7CFC00");

		private String value;

		private ColorVO(String value) {
			this.value = value;
		}

		/**
		 * Returns the hex string the constant was built with, so a constant can be concatenated
		 * straight into script text.
		 */
		public String toString() {
			return value;
		}
	}

	private boolean showBorder = false;          //是否显示边框线,默认不显示
	/**
	 * Derived by init from showBorder and appended to the container's inline CSS.
	 */
	private String borderStyle;
	private boolean showLegend = true;             //是否显示图例,默认显示
	private String legendLayout;                   //图例分别horizontal , vertical
	/**
	 * Inlined as raw text inside the legend style object, so it must already be valid JavaScript
	 * object members.
	 */
	private String legendPosition;                 //图例位置
	private String legendBgColor;                  //图例背景颜色

	/**
	 * Distinct category values in first-seen order; setChartDate scans it for the smallest and
	 * largest integer value.
	 */
	private List<Object> xcolList;                 //存放分类 strx 列表
	/**
	 * One map per distinct series value, with keys scolValue, unitValue and formatValue; its index
	 * i is the series index used in the generated script as detailData_i and this.series[i].
	 */
	private List<Map<String, String>> dataInfoList;       //存放名称,单位,格式化定义

	/**
	 * Each element is read as a Map; AnalyseData casts the series, unit and format values to
	 * String and setSeriesDesc casts the y value to BigDecimal, so other types raise
	 * ClassCastException.
	 */
	private List dataList;                 //运行时查询到的行值,用于设置y轴数据
	/**
	 * Set by AnalyseData once any row's format contains '%', and then never cleared for that run.
	 */
	private boolean yAxisIsPercentage;      //Y轴数据是否是百分比
	/**
	 * Stays empty unless a category string is 4, 6 or 8 characters long; the empty case makes the
	 * tooltip show the raw x value.
	 */
	private String datetimeType;           //日期类型分别:year , month , day
	/**
	 * Holds comma-separated Date.UTC arguments with a zero-based month, e.g. month 03 in a
	 * six-digit category becomes "<year>,2".
	 */
	private String startDate;              //开始日期
	private String endDate;                //结束日期

	private ExtWriter out;

	/**
	 * Only stores references; no defaults are applied until createChartJS runs init.
	 */
	public DynamicChart(ExtWriter out,
			String id,
			List data,
			String xcol,
			String ycol,
			String scol,
			String height,
			String width,
			String title,
			String formatCol,
			String unitCol,
			String action,
			String margin,
			boolean showBorder,
			boolean showLegend,
			String legendLayout,
			String legendPosition,
			String legendBgColor

	) {
		this.out = out;
		this.id = id;
		this.dataList = data;
		this.xcol = xcol;
		this.ycol = ycol;
		this.scol = scol;
		this.height = height;
		this.width = width;
		this.title = title;
		this.formatCol = formatCol;
		this.unitCol = unitCol;
		this.action = action;
		this.margin = margin;
		this.showBorder = showBorder;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
	}

	/**
	 * Replaces blank settings with defaults; width and height must be integer text because
	 * setChartHeight parses height. Resetting yAxisIsPercentage and datetimeType makes each
	 * analysis start fresh.
	 */
	private void init() {

		if (title == null || title.equals("")) {
			title = "";
		}
		if (width == null || width.equals("")) {
			width = "800";
		}
		if (height == null || height.equals("")) {
			height = "400";
		}
		if (margin == null || margin.equals("")) {
			// Spliced into the detail chart's margin array literal, so the four numbers are read
			// as [top, right, bottom, left].
			margin = "35, 10, 20, 80";
		}
		if (showBorder) {
			borderStyle = "border: solid 1px;border-color:#c5c5c5;";
		} else {
			borderStyle = "";
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
		if (legendPosition == null || legendPosition.equals("")) {
			legendPosition = "left: 'auto',bottom: 'auto',right: '10px',top: '10px' ";
		}
		if (legendBgColor == null || legendBgColor.equals("")) {
			legendBgColor = "";
		}

		yAxisIsPercentage = false;

		//日期类型由数据分析时确定
		datetimeType = "";
	}

	/**
	 * Always returns Tag.EVAL_PAGE, whether or not a chart was written.
	 */
	public int createChartJS() throws JspException {

		this.init();

		// An empty list must return here, because setChartDate reads the first element of xcolList
		// and would fail on an empty list.
		if (dataList == null || dataList.size() == 0) {
			this.out.println("无数据.");
			return Tag.EVAL_PAGE;
		}

		// Must run before setChartDate, since it produces both xcolList and datetimeType.
		this.AnalyseData(this.dataList, this.xcol, this.ycol, this.scol
				, this.unitCol, this.formatCol);

		this.setChartDate(this.xcolList, this.datetimeType);

		String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " ";

		StringBuffer sb = new StringBuffer();
		sb.append(" <div id=\"" + id + "\" style=\" " + style + " \"></div>&nbsp;   \r\n");
		sb.append("<script type=\"text/javascript\">  \r\n");

		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		sb.append(" \tchart = new Highcharts.Chart({   \r\n");
		sb.append("\t\r\n ");

		/**
		 *    *******************************************************************************************
		 *    主图 chart 属性配置
		 *    *******************************************************************************************
		 */
		sb.append(" \t\tchart: {    \r\n");
		sb.append(" \t\t\trenderTo: '" + id + "',    \r\n");
		sb.append(" \t\t\tzoomType: 'x',\t\r\n");
		// The master's top margin equals the detail chart's height (both come from
		// setChartHeight), so the master plot sits below the area the absolutely positioned detail
		// chart covers; e.g. height 400 gives 330.
		sb.append(" \t\t\tmargin: [" + this.setChartHeight(height) + ", 10, 30, 80],\t\r\n");
		sb.append("\t\r\n ");

		sb.append(" \t\t\tevents: { \t\r\n");
		sb.append(" \t\t\t\tload: function() { \t\t\r\n");
		sb.append(" \t\t\t\t\tvar detailContainer = jQuery('#" + id + "').prepend( \t\t\r\n");
		sb.append(" \t\t\t\t\t\t\t'<div id=\"details-chart\"></div>'  \t\r\n");
		sb.append("\t\t\t\t\t\t\t),\t\r\n");
		// detailStart and the detailData_i arrays continue the same comma-chained var statement
		// begun with detailContainer.
		sb.append(" \t\t\t\t\t\tdetailStart = Date.UTC(" + this.startDate + "),  \r\n");

		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\t\t\t\tdetailData_" + i + " = []; \t\r\n");
		}
		sb.append(" \r\n ");

		// Copies the y values of master series i from detailStart onward; every point starts at or
		// after that date, so the detail chart first shows the whole range.
		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\t\t\tjQuery.each(this.series[" + i + "].data, function(i, point) { \t\r\n");
			sb.append(" \t\t\t\t\t\tif (point.x >= detailStart) { \t\r\n");
			sb.append(" \t\t\t\t\t\t\tdetailData_" + i + ".push(point.y); \t\r\n");
			sb.append(" \t\t\t\t\t\t}\t\t\r\n");
			sb.append("\t\t\t\t\t\t}); \t\r\n");
		}
		sb.append(" \r\n ");
		// Assigned without var, which makes detailChart a global that the selection handler below
		// can reach.
		sb.append(" \t\t\t\t\tdetailChart = new Highcharts.Chart({ \t\r\n");
		sb.append(" \t\t\t\t\t\tchart: { \t\r\n ");
		sb.append(" \t\t\t\t\t\t\tborderWidth: 0, \t\r\n");
		sb.append(" \t\t\t\t\t\t\tbackgroundColor: null, \t\r\n");
		sb.append(" \t\t\t\t\t\t\trenderTo: 'details-chart', \t\r\n");
		sb.append("\t\t\t\t\t\t\t\tdefaultSeriesType: 'line', \t\r\n");
		sb.append(" \t\t\t\t\t\t\theight: " + this.setChartHeight(height) + ", \t\r\n");
		sb.append(" \t\t\t\t\t\t\tmargin: [" + margin + "], \t\r\n");
		sb.append(" \t\t\t\t\t\t\tstyle: {\tposition: 'absolute'\t} \t\r\n");
		sb.append(" \t\t\t\t\t\t}, \t\r\n");
		sb.append(" \r\n ");
		sb.append(" \t\t\t\t\ttitle: { \t\r\n");
		sb.append(" \t\t\t\t\t\ttext: '" + escapeJs(title) + "' \t\r\n");
		sb.append(" \t\t\t\t\t}, \t\r\n");
		sb.append(" \t\t\t\t\txAxis: { type: 'datetime' }, \t\r\n");
		sb.append(" \r\n ");
		sb.append(" \t\t\t\t\tyAxis: { \r\n");
		sb.append(" \t\t\t\t\t\tlabels: {\t\r\n");
		sb.append(" \t\t\t\t\t\t\tformatter: function() {\t\r\n");

		// Percent labels: decimals are the digits after the point minus two, because multiplying
		// by 100 moves two of them left; e.g. 0.125 has 3 decimals, giving 1 and the label 12.5%.
		if (this.yAxisIsPercentage) {
			sb.append("\t\t\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
			sb.append(" \r\n");
			sb.append("\t\t\t\t\t\t\t\treturn yvalue;\t   \r\n");
		} else {
			sb.append(" \t\t\t\t\t\t\treturn this.value;\t\r\n");
		}

		sb.append(" \t\t\t\t\t\t\t}\t\r\n");
		sb.append(" \t\t\t\t\t\t},\t\r\n");
		sb.append(" \t\t\t     \t\ttitle: null,\r\n \t\t\t\t \t\tmaxZoom: null \r\n \t\t\t\t\t}, \t\r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\t\t\ttooltip: {\t   \r\n");
		sb.append(" \t\t\t\t\t\tformatter: function() {    \r\n");
		sb.append("\t\t\t\t\t\t\t\tvar unit = {\t   \r\n");
		// Object literal from setUnitDesc that maps series name to unit; it is indexed by the
		// hovered point's series name.
		sb.append(this.setUnitDesc(this.dataInfoList) + "\t\r\n");
		sb.append("\t\t\t\t\t\t\t\t}[this.series.name];\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\tvar yvalue = this.y + '';\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\t\tvar yArray = yvalue.split('.');\t\t\r\n");
		sb.append("\t\t\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\r\n");
		sb.append("\t\t\t\t\t\t\t\tif(unit == '%')\t\r\n");
		// Same percent scaling as the axis labels, e.g. y 0.05 gives decimals 2-2=0 and shows 5%.
		sb.append("\t\t\t\t\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, decimals - 2) + '%';\t\r\n");
		sb.append("\t\t\t\t\t\t\t\telse\t\r\n");
		sb.append("\t\t\t\t\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t\r\n");
		sb.append(" \r\n ");

		// Chooses how the tooltip prints x: raw when no date type was detected, otherwise a date
		// pattern matching the granularity.
		if ((this.datetimeType == null) || this.datetimeType.equals("")) {
			sb.append("\t\t\tvar xvalue = this.x;\t\r\n");
		} else if (this.datetimeType.equals("year")) {
			sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
		} else if (this.datetimeType.equals("month")) {
			sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m', this.x);\t\r\n");
		} else if (this.datetimeType.equals("day")) {
			sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m-%e', this.x);\t\r\n");
		}

		sb.append("\t\t\t\t\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
		// The unit text is dropped for '%' because the value already carries the percent sign.
		sb.append("\t\t\t\t\t\t\t\t\txvalue +': '+ yvalue + ' ' + (unit == '%' ? '' : unit);\t   \r\n");
		sb.append(" \t\t\t\t\t\t}\t\r\n ");
		sb.append("\t\t\t\t\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\t\t\tlegend: {\t   \r\n");
		sb.append("\t\t\t\t\t\t\tenabled: " + showLegend + ",  \r\n");
		sb.append("\t\t\t\t\t\t\tlayout: '" + this.legendLayout + "',\t   \r\n");
		sb.append("\t\t\t\t\t\t\tstyle: {\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t" + legendPosition + "\t   \r\n");
		sb.append("\t\t\t\t\t\t\t},\t   \r\n");
		sb.append("\t\t\t\t\t\t\tbackgroundColor: '" + legendBgColor + "'\t   \r\n");
		sb.append("\t\t\t\t\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\t\t\tplotOptions: {  \t   \r\n");

		// The click handler is emitted only when an action is given; action is inlined as a raw
		// statement and can use the locals xvalue, yvalue and svalue.
		if (this.action != null && !this.action.equals("")) {
			sb.append("\t\t\t\t\t\t\tline: {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tcursor: 'pointer',\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tpoint: {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\tevents: {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t\tclick: function() {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t\t\tvar yvalue = this.y;\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t\t\tvar svalue = this.series.name;\t   \r\n");

			if ((this.datetimeType == null) || this.datetimeType.equals("")) {
				// Without a date type, x is a category index, so the category name is looked up
				// from the axis.
				sb.append("\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
			} else if (this.datetimeType.equals("year")) {
				sb.append("\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
			} else if (this.datetimeType.equals("month")) {
				sb.append("\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m', this.x);\t\r\n");
			} else if (this.datetimeType.equals("day")) {
				sb.append("\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m-%e', this.x);\t\r\n");
			}

			sb.append("\t\t\t\t\t\t\t" + action + " ;  \r\n");
			sb.append(" \r\n ");
			sb.append("\t\t\t\t\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t\t\t},\t   \r\n");
		}

		// Markers stay hidden until a point is hovered.
		sb.append("\t\t\t\t\t\t\tseries: {   \r\n");
		sb.append("\t\t\t\t\t\t\t\tmarker: {\t\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tenabled: false,  \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tlineWidth: 0,\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tradius: 4,\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tlineColor: '#FFFFFF',\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tfillColor: null\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t},\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\tstates: { \t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\thover: {\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\tmarker: {\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tenabled: true,   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tsymbol: 'auto',   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tradius: 4,   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tlineWidth: 1   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t}   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t}\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t}\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t}\t\t\t   \r\n");
		sb.append("\t\t\t\t\t\t},\t   \r\n");

		sb.append(" \r\n ");
		sb.append(" \t\t\t\t\tseries: [ \t\t\r\n");

		//序列数据
		for (int i = 0; i < this.dataInfoList.size(); i++) {
			Map map = this.dataInfoList.get(i);

			sb.append(" \t\t\t\t\t\t{ \t\t\r\n");
			sb.append(" \t\t\t\t\t\t\tname: '" + escapeJs(map.get("scolValue")) + "', \t\t\r\n");
			sb.append(" \t\t\t\t\t\t\tpointStart: detailStart,  \t\t\r\n");
			// The detail series are spaced like the main series, starting at the main chart's start date.
			sb.append(" \t\t\t\t\t\t\t" + pointInterval() + "  \t\t\r\n");
			sb.append(" \t\t\t\t\t\t\tdata: detailData_" + i + "  \t\t\r\n");
			sb.append(" \t\t\t\t\t\t}  \t\t\r\n");

			// Commas go between series objects only, never after the last one.
			if (i != this.dataInfoList.size() - 1) {
				sb.append("\t\t\t\t\t\t, \r\n ");
			}
		}
		sb.append(" \t\t\t\t\t]  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" \t\t\t\t});\t\t    \t\r\n");
		sb.append("\t\t\t\t},  \t\t\r\n");
		sb.append("  \r\n ");

		// Runs when the user drags an x range on the master (zoomType 'x'). It refills each
		// detailData_i with {x, y} points inside [min, max], redraws the two shading bands and
		// pushes the data into the detail chart. It returns false so the master keeps its full
		// range instead of zooming itself.
		sb.append(" \t\t\tselection: function(event) {  \t\t\r\n");
		sb.append(" \t\t\t\tvar extremesObject = event.xAxis[0],  \t\t\r\n");
		sb.append(" \t\t\t\t\tmin = extremesObject.min,  \t\t\r\n");
		sb.append(" \t\t\t\t\tmax = extremesObject.max,  \t\t\r\n");

		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\t\t\tdetailData_" + i + " = [],  \t\t\r\n");
		}

		sb.append(" \t\t\t\t\txAxis = this.xAxis[0];  \t\t\r\n");
		sb.append("  \r\n ");

		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\tjQuery.each(this.series[" + i + "].data, function(i, point) {  \t\t\r\n");
			sb.append(" \t\t\t\tif (point.x >= min && point.x <= max) {  \t\t\r\n");
			sb.append(" \t\t\t\t\tdetailData_" + i + ".push({  \t\t\r\n");
			sb.append(" \t\t\t\t\t\tx: point.x,  \t\t\r\n");
			sb.append(" \t\t\t\t\t\ty: point.y  \t\t\r\n");

			sb.append(" \t\t\t\t\t});  \t\t\r\n");
			sb.append(" \t\t\t\t}\t  \t\t\r\n");
			sb.append(" \t\t\t});   \t\t\r\n");
		}

		sb.append("  \r\n ");

		// Bands are removed by id before being added again, so repeated selections do not stack
		// shading; together they shade everything outside the selection.
		sb.append(" \t\t\txAxis.removePlotBand('mask-before');  \t\t\r\n");
		sb.append(" \t\t\txAxis.addPlotBand({\t\t\t  \t\t\r\n");
		sb.append(" \t\t\t\tid: 'mask-before',  \t\t\r\n");
		sb.append(" \t\t\t\tfrom: Date.UTC(" + startDate + "),  \t\t\r\n");
		sb.append(" \t\t\t\tto: min,  \t\t\r\n");
		sb.append(" \t\t\t\tcolor: 'rgba(0, 0, 0, 0.2)'  \t\t\r\n");
		sb.append(" \t\t\t});  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" \t\t\txAxis.removePlotBand('mask-after');  \t\t\r\n");
		sb.append(" \t\t\txAxis.addPlotBand({\t\t\t \t\t\r\n");
		sb.append(" \t\t\t\tid: 'mask-after',  \t\t\r\n");
		sb.append(" \t\t\t\tfrom: max,  \t\t\r\n");
		sb.append(" \t\t\t\tto: Date.UTC(" + endDate + "),  \t\t\r\n");
		sb.append(" \t\t\t\tcolor: 'rgba(0, 0, 0, 0.2)'  \t\t\r\n");
		sb.append(" \t\t\t});   \t\t\r\n");
		sb.append("  \r\n ");

		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\tdetailChart.series[" + i + "].setData(detailData_" + i + ");  \t\t\r\n");
		}

		sb.append(" \t\t\treturn false;  \t\t\r\n");
		sb.append(" \t\t}\t\t  \t\t\r\n");
		sb.append(" \t} \r\n ");
		sb.append("  }, \r\n ");
		sb.append("  \r\n ");
		sb.append(" title: { \ttext: null\t},  \t\t\r\n");
		sb.append(" xAxis: {  \t\t\r\n");
		sb.append(" \ttype: 'datetime',  \t\t\r\n");
		sb.append(" \tendOnTick: true,  \t\t\r\n");
		sb.append(" \tshowLastTickLabel: true,  \t\t\r\n");
		// Fourteen days in milliseconds (14 * 24 * 3600000), the narrowest x range the master
		// allows.
		sb.append(" \tmaxZoom: 14 * 24 * 3600000,   \t\t\r\n");
		// The initial band shades the whole range under the id 'mask-before', so the first
		// selection's removePlotBand('mask-before') clears it.
		sb.append(" \tplotBands: [{\t\t\t \t\t\r\n\t ");
		sb.append(" \t\tid: 'mask-before',  \t\t\r\n");
		sb.append(" \t\tfrom: Date.UTC(" + startDate + "),  \t\t\r\n");
		sb.append(" \t\tto: Date.UTC(" + endDate + "),  \t\t\r\n");
		sb.append(" \t\tcolor: 'rgba(0, 0, 0, 0.2)'   \t\t\r\n");
		sb.append(" \t}],  \t\t\r\n");
		sb.append(" \ttitle: { \t\ttext: null\t}  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" yAxis: {   \t\t\r\n");
		sb.append(" \tgridLineWidth: 0,  \t\t\r\n");
		sb.append(" \tlabels: {  \t\t\r\n");
		sb.append(" \t\tenabled: false  \t\t\r\n");
		sb.append(" \t},  \t\t\r\n");
		sb.append(" \ttitle: {  \t\t\r\n");
		sb.append(" \t\tenabled: false  \t\t\r\n");
		sb.append(" \t},   \t\t\r\n");
		sb.append(" \tmin: 0.6, \t\t\r\n ");
		sb.append(" \tshowFirstLabel: false  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" tooltip: {  \t\t\r\n");
		sb.append(" \tformatter: function() {  \t\t\r\n");
		sb.append(" \t\treturn false;   \t\t\r\n");
		sb.append(" \t}  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append(" legend: {  \t\t\r\n");
		sb.append(" \tenabled: false  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" plotOptions: {  \t\t\r\n");
		sb.append(" \tseries: {  \t\t\r\n");
		sb.append(" \t\tfillColor: {  \t\t\r\n");
		sb.append(" \t\t\tlinearGradient: [0, 0, 0, 70], \t\t\r\n ");
		sb.append(" \t\t\tstops: [  \t\t\r\n");
		sb.append(" \t\t\t\t[0, '#4572A7'],   \t\t\r\n");
		sb.append(" \t\t\t\t[1, 'rgba(0,0,0,0)']   \t\t\r\n");
		sb.append(" \t\t\t]   \t\t\r\n");
		sb.append(" \t\t},  \t\t\r\n");
		sb.append(" \t\tlineWidth: 1,   \t\t\r\n");
		sb.append(" \t\tmarker: {  \t\t\r\n");
		sb.append(" \t\t\tenabled: false  \t\t\r\n");
		sb.append(" \t\t},  \t\t\r\n");
		sb.append(" \t\tshadow: false,  \t\t\r\n");
		sb.append(" \t\tstates: {  \t\t\r\n");
		sb.append(" \t\t\thover: {  \t\t\r\n");
		sb.append(" \t\t\t\tlineWidth: 1  \t\t\r\n");
		sb.append(" \t\t\t}  \t\t\r\n");
		sb.append(" \t\t}\t\t \t\t\r\n");
		sb.append(" \t} \r\n ");
		sb.append(" },  \r\n ");
		sb.append("  \r\n ");
		sb.append(" series: [  \t\t\r\n");
		// The master's area series come from the raw rows, one per entry in dataInfoList.
		sb.append(this.setSeriesDesc(this.dataList, this.dataInfoList, this.xcol, this.ycol, this.scol) + " \t\r\n ");
		sb.append(" \t]  \t\t\r\n");
		sb.append("\t }); \t\t\r\n");
		sb.append("\t\r\n");
		sb.append(" });   \r\n");

		sb.append("</script>");

		this.out.println(sb.toString());
		// Fields are nulled after printing, so a second call on the same instance finds dataList
		// null and prints the no-data message.
		this.destroy();
		return Tag.EVAL_PAGE;
	}

	/**
	 * 迭代数据源列表,拆分分各个列
	 *
	 * @param list
	 */
	private void AnalyseData(List<Map> list,
			String xcol,
			String ycol,
			String scol,
			String unitCol,
			String formatCol) {

		// Rebuilds both lists on every call. List.contains keeps one entry per distinct category
		// and per distinct series value.
		this.xcolList = new LinkedList<Object>();
		this.dataInfoList = new LinkedList<Map<String, String>>();
		List scolList = new LinkedList();

		for (Map<String, Object> map : list) {

			Object xcolValue = map.get(xcol);

			String scolValue = (String) map.get(scol);
			String unitValue = (String) map.get(unitCol);
			String formatValue = (String) map.get(formatCol);

			// 存放分类
			if (!xcolList.contains(xcolValue)) {
				xcolList.add(xcolValue);
			}

			// 存放数据名称,单位,格式化定义
			if (!scolList.contains(scolValue)) {

				// The first row seen for a series fixes its unit and format; later rows of that
				// series with other values are ignored.
				scolList.add(scolValue);

				Map mapTemp = new HashMap<String, String>();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);

				dataInfoList.add(mapTemp);
			}

			//Y轴数据是否是百分比
			if (!yAxisIsPercentage) {
				// Any single series with a '%' format turns the whole y-axis into percent labels.
				if ((formatValue != null) && formatValue.contains("%")) {
					yAxisIsPercentage = true;
				}
			}

			// 按分类值长度判断日期类型
			if ((this.datetimeType == null) || this.datetimeType.equals("")) {

				// Only the first row whose category string is 4, 6 or 8 characters long decides
				// the granularity; shorter or longer strings leave the check open for later rows.
				String str = ChartUtils.getStringObject(xcolValue);

				if (str.length() == 4) {
					this.datetimeType = "year";
				}
				if (str.length() == 6) {
					this.datetimeType = "month";
				}
				if (str.length() == 8) {
					this.datetimeType = "day";
				}
			}
		}
	}

	/**
	 * 动态构造主图的series数据,每个系列生成一组area数据.
	 * <p/>
	 * 去掉最后一行的逗号
	 */
	private String setSeriesDesc(List dataList,
			List dataInfoList,
			String xcol,
			String ycol,
			String scol) {

		// Builds one area series per dataInfoList entry by scanning every row for matching series
		// values; the cost is series count times row count.
		String seriesString = "";

		//序列数据
		for (int i = 0; i < dataInfoList.size(); i++) {
			Map map = (Map) dataInfoList.get(i);
			String scolValue = (String) map.get("scolValue");

			StringBuffer ycolDataStr = new StringBuffer();
			String formatValue = (String) map.get("formatValue");
			// Derives a display pattern. A blank format becomes "###"; otherwise the last comma
			// part is kept with zeros turned into '#', e.g. "#,##0.00" gives "###.##".
			if ((formatValue == null) || formatValue.equals("")) {
				formatValue = "###";
			} else {
				String[] tempArr = formatValue.split(",");
				formatValue = tempArr[tempArr.length - 1];
				formatValue = formatValue.replace("0", "#");
			}

			// 百分比处理.
			if (formatValue.contains("%")) {
				// Drops the trailing character and adds two more decimal places for a fraction
				// later shown times 100, e.g. "0.00%" becomes "#.##%" and then "#.####".
				formatValue = formatValue.substring(0, formatValue.length() - 1);
				formatValue = formatValue + "##";
			}

			int num = 0;

			// Points are placed by position from pointStart at pointInterval, and a row's category
			// value is never read here. A series needs one row per period, in ascending order, for
			// its dates to line up.
			for (int j = 0; j < dataList.size(); j++) {

				Map mapTemp = (Map) dataList.get(j);
				String scolValueTemp = (String) mapTemp.get(scol);
				BigDecimal ycolValueTemp = null;

				if (scolValue.equals(scolValueTemp)) {

					ycolValueTemp = (BigDecimal) mapTemp.get(ycol);

					ycolDataStr.append(ChartUtils.NumFormat(ycolValueTemp, formatValue) + ",");

					num++;
					// A line break follows every tenth value, only to keep the emitted script
					// readable.
					if (num != 1 && num % 10 == 0) {  // 每10个值换一行(js代码美化)
						ycolDataStr.append("\r\n");
					}
				}
			}

			// 去掉最后的逗号
			if (ycolDataStr.lastIndexOf(",") >= 0) {
				ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
			}

			// Master series use the same start date and spacing as the detail series, so positions
			// match between the two charts.
			seriesString = seriesString
					+ "{    \t\t\t\t\t\t \r\n  " +
					"\ttype: 'area',     \r\n " +
					"\t\t" + pointInterval() + "    \r\n " +
					"\t\tpointStart: Date.UTC(" + startDate + "),    \r\n " +
					"\t\tdata: [\r\n" + ycolDataStr + "] \t \r\n " +
					"\t}   \t\t\t\t\t\t\t \r\n ";

			if (i != dataInfoList.size() - 1) {
				seriesString += ",";
			}
		}

		return seriesString;
	}

	/**
	 * 构造tooltip中系列名称到单位的映射,没有单位时为空串
	 * <p/>
	 * tooltip: {
	 * formatter: function() {
	 * var unit = {
	 * 'Installation': 'Units',
	 * 'Manufacturing': 'Units',
	 * 'Sales & Distribution': 'Units',
	 * 'Project Development':'Units',
	 * 'Other': 'Units'
	 * }[this.series.name];
	 * <p/>
	 * return '<b>'+ this.series.name +'</b><br/>'+
	 * this.x +': '+ this.y +' '+ unit;
	 * }
	 * },
	 */
	private String setUnitDesc(List dataInfoList) {

		// Builds "'name' : 'unit'" pairs separated by commas; a null unit becomes an empty string,
		// and escapeJs turns a null series name into the text null.
		String legendDesc = "";
		int size = dataInfoList.size();

		for (int i = 0; i < dataInfoList.size(); i++) {

			Map map = (Map) dataInfoList.get(i);
			String unit = (String) ((map.get("unitValue") == null) ? "" : map.get("unitValue"));
			legendDesc = legendDesc + "'" + escapeJs(map.get("scolValue")) + "' : " + "'" + escapeJs(unit) + "'";

			if (i != size - 1) {
				legendDesc += ",";
			}

			legendDesc += "\r\n";
		}

		return legendDesc;
	}

	/**
	 * 设置图表开始和结束日期
	 *
	 * @param xcolList     x轴分类列表
	 * @param datetimeType 日期类型
	 */
	private void setChartDate(List xcolList,
			String datetimeType) {

		// Both ends are first taken from the list and then widened by integer comparison, so
		// category order does not matter.
		int start = ChartUtils.getIntegerObject(xcolList.get(0));
		int end = ChartUtils.getIntegerObject(xcolList.get(xcolList.size() - 1));

		//按整数比较取最小值和最大值
		for (int i = 0; i < xcolList.size(); i++) {
			int temp = ChartUtils.getIntegerObject(xcolList.get(i));
			if (start > temp) {
				start = temp;
			}
			if (end < temp) {
				end = temp;
			}
		}

		String year = "";
		String month = "";
		String day = "";

		//jquery highcharts中月是从0开始,所以:月-1
		if (datetimeType.equals("year")) {
			startDate = start + "";
			endDate = end + "";
		} else if (datetimeType.equals("month")) {
			year = (start + "").substring(0, 4);
			month = (start + "").substring(4, 6);
			startDate = year + "," + (Integer.parseInt(month) - 1);

			year = (end + "").substring(0, 4);
			month = (end + "").substring(4, 6);
			endDate = year + "," + (Integer.parseInt(month) - 1);
		} else if (datetimeType.equals("day")) {
			year = (start + "").substring(0, 4);
			month = (start + "").substring(4, 6);
			day = (start + "").substring(6, 8);
			// parseInt also drops a leading zero from the day, e.g. day part 07 becomes 7.
			startDate = year + ","
					+ (Integer.parseInt(month) - 1) + ","
					+ Integer.parseInt(day);

			year = (end + "").substring(0, 4);
			month = (end + "").substring(4, 6);
			day = (end + "").substring(6, 8);
			endDate = year + ","
					+ (Integer.parseInt(month) - 1) + ","
					+ Integer.parseInt(day);
		}
	}

	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder buf = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': buf.append("\\\\"); break;
			case '\'': buf.append("\\'"); break;
			case '"': buf.append("\\\""); break;
			case '\r': buf.append("\\r"); break;
			case '\n': buf.append("\\n"); break;
			case '<': case '>': case '&': case '\u2028': case '\u2029':
				buf.append(String.format("\\u%04x", (int) c)); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * The spacing of a series' points: a month or a year for month or year data, else a day.
	 */
	private String pointInterval() {
		// datetimeType must be non-null here, which init guarantees by resetting it to an empty
		// string; the empty type falls through to the one-day interval.
		if (datetimeType.equals("month") || datetimeType.equals("year")) {
			return "pointInterval: 1, pointIntervalUnit: '" + datetimeType + "',";
		}
		// One day in milliseconds, 24 * 3600 * 1000 = 86400000.
		return "pointInterval: 24 * 3600 * 1000,";
	}

	private String setChartHeight(String height) {
		// Throws NumberFormatException unless height is integer text, e.g. "400" gives "330".
		return String.valueOf(Integer.parseInt(height) - 70);
	}

	/**
	 * Clears settings, dates and row data but leaves xcolList, dataInfoList, flags and out as they
	 * are.
	 */
	public void destroy() {
		this.id = null;
		this.xcol = null;
		this.ycol = null;
		this.scol = null;
		this.height = null;
		this.width = null;
		this.title = null;
		this.startDate = null;
		this.endDate = null;
		this.formatCol = null;
		this.unitCol = null;
		this.dataList = null;
	}

	/**
	 * Values set through these setters before createChartJS still pass through init, so blanks are
	 * replaced by defaults.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getXcol() {
		return xcol;
	}

	public void setXcol(String xcol) {
		this.xcol = xcol;
	}

	public String getYcol() {
		return ycol;
	}

	public void setYcol(String ycol) {
		this.ycol = ycol;
	}

	public String getScol() {
		return scol;
	}

	public void setScol(String scol) {
		this.scol = scol;
	}

	public String getStartDate() {
		return startDate;
	}

	/**
	 * For year, month or day data, setChartDate overwrites this value while createChartJS runs.
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
