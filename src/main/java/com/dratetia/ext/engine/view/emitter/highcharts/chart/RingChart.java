/*
 * Renders a Highcharts ring (donut) chart into a JSP page as one div plus a script block written
 * through the ExtWriter. createChartJS fills defaults in init, groups the rows with AnalyseData,
 * turns the groups into a JavaScript series array with setSeriesDesc, and builds a tooltip unit
 * lookup with setUnitDesc. Each row is a Map: the value under xcol names the series, the value
 * under scol labels the slice, and ycol gives the slice size. AnalyseData fills the shared
 * dataInfoList field that setSeriesDesc reads. After output, destroy clears most fields, so a
 * second createChartJS call finds a null data list and prints only the no-data text.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Description: <br>
 * 环形饼图
 * 
 */

public class RingChart {

	private static final long serialVersionUID = 9876543210125l;

	/** 饼图div id **/
	private String id;

	/** x轴字段 名称。 **/
	private String xcol;

	/** y轴字段 名称。 **/
	private String ycol;

	private String scol;

	/** 饼图内圈的比例，如60%、40%等 **/
	private String innerSize;

	/** 饼图直径比例的设置. **/
	private String size;

	/** 高度，缺省为250像素。 **/
	private String height;

	/** 宽度，缺省为370像素。 **/
	private String width;

	/** 饼图标题。 **/
	private String title;

	private String formatCol;

	/** 单位字段名称。 **/
	private String unitCol;

	/** 饼图点击后的自定义js处理方法。*. **/
	private String action;

	/** 饼图四周的空格设置，缺省为：30, 160, 20, 5 。*. **/
	private String margin; // 30, 160, 20, 5

	/**
	 * Fixed palette of 23 hex colors; toString returns the hex string, so a constant can be
	 * appended straight into the generated JavaScript.
	 */
	private enum ColorVO {
		c1("#4572A7"), c2("#AA4643"), c3("#89A54E"), c4("#80699B"), c5("#3D96AE"), c6(
				"#DB843D"), c7("#92A8CD"), c8("#A47D7C"), c9("#B5CA92"), c10("#1D8BD1"), c11(
				"#F1683C"), c12("#2AD62A"), c13("#DBDC25"), c14("#367517"), c15(
				"#9C9900"), c16("#103667"), c17("#211551"), c18("#79378B"), c19(
				"#AF4A92"), c20("#8B8B00"), c21("#8B2323"), c22("#8470FF"), c23(
				"#7CFC00");

		private String value;

		private ColorVO(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	private boolean showBorder = false; // 是否显示边框

	private String borderStyle; // 边框样式

	private boolean showLegend = true;// 是否显示图例

	private String legendLayout; // 显示模式

	private String legendPosition; // 显示位置

	private String legendBgColor; // 图例背景颜色

	/**
	 * One map per distinct series, in order of first appearance, with keys scolValue, unitValue,
	 * formatValue, innerSize, size and dataList; built by AnalyseData and read by setSeriesDesc.
	 */
	private List<Map<String, String>> dataInfoList;

	/**
	 * Gets the series name joined with the slice value for each row in AnalyseData; destroy does
	 * not clear it, so it grows across calls.
	 */
	private List<String> xcolList = new ArrayList();

	private List dataList;

	/**
	 * Set to true by AnalyseData once any row's format value contains a percent sign; nothing in
	 * this class resets it to false.
	 */
	private boolean yAxisIsPercentage;

	private ExtWriter out;

	public RingChart(ExtWriter out, String id, List data, String xcol,
			String ycol, String scol, String innerSize, String size,
			String height, String width, String title, String formatCol,
			String unitCol, String action, String margin, boolean showBorder,
			boolean showLegend, String legendLayout, String legendPosition,
			String legendBgColor) {
		super();
		this.out = out;
		this.id = id;
		this.dataList = data;
		this.xcol = xcol;
		this.ycol = ycol;
		this.scol = scol;
		this.innerSize = innerSize;
		this.size = size;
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
	 * Replaces blank settings with defaults before output, because appending a null to the
	 * StringBuffer would write the text null into the script. Width and height are pixels; margin
	 * is the Highcharts top, right, bottom, left array.
	 */
	private void init() {

		if (title == null || title.equals("")) {
			title = "";
		}
		if (width == null || width.equals("")) {
			width = "370";
		}
		if (height == null || height.equals("")) {
			height = "250";
		}
		if (margin == null || margin.equals("")) {
			margin = "30, 160, 20, 5";
		}

		// The border CSS is appended to the div's inline style, so the empty string leaves that
		// style unchanged.
		if (showBorder) {
			borderStyle = "border: solid 1px;border-color:#c5c5c5;";
		} else {
			borderStyle = "";
		}

		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}

		if (legendPosition == null || legendPosition.equals("")) {
			legendPosition = "left: 'auto',bottom: '10px',right: '5px',top: 'auto' ";
		}

		if (legendBgColor == null || legendBgColor.equals("")) {
			legendBgColor = "";
		}

	}

	public int createChartJS() throws JspException {

		init();

		if (dataList == null || dataList.size() == 0) {
			out.println("无数据.");
			// Both the empty path and the normal path return EVAL_PAGE to the caller.
			return Tag.EVAL_PAGE;
		}

		// AnalyseData must run before setSeriesDesc, which loops over the dataInfoList built here;
		// with the order swapped, the first render would throw a NullPointerException on the
		// still-null list.
		AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol);
		String seriesString = setSeriesDesc(dataList, ycol, scol, formatCol,
				innerSize);

		String style = new StringBuilder().append("width: ").append(width)
				.append("px; height: ").append(height)
				.append("px; margin: 0 auto;")
				.append(borderStyle).append(" ").toString();
		StringBuffer sb = new StringBuffer();
		sb.append(" <div id=\"").append(id).append("\" style=\" ").append(style)
				.append(" \"></div>   \r\n");
		sb.append(" <script type=\"text/javascript\"> 	\r\n");
		sb.append(" var chart;  	\r\n");
		sb.append(" jQuery(document).ready(function() { 	   \r\n");
		sb.append(" 	chart = new Highcharts.Chart({ 	   \r\n");
		sb.append(" 		chart: {		   \r\n");
		sb.append(" 			renderTo: '").append(id).append("',	   	  \r\n");
		sb.append(" 			margin: [").append(margin).append("]      \r\n");
		sb.append(" 		},	   \r\n");
		sb.append(" \r\n ");
		sb.append(" 		title: {	   \r\n");
		sb.append(" 			text: '").append(title).append("',	   \r\n");
		sb.append(" 			style: {	   \r\n");
		sb.append(" 				margin: '5px 0 0 0' // center it	   \r\n");
		sb.append(" 			}	   \r\n");
		sb.append(" 		},	   \r\n");
		sb.append("	\r\n ");
		sb.append("			plotArea: {		\r\n ");
		sb.append("				shadow: null,		\r\n ");
		sb.append("				borderWidth: null,	\r\n ");
		sb.append("				backgroundColor: null	\r\n ");
		sb.append("			},		\r\n ");
		sb.append("		tooltip: {	   \r\n");
		sb.append("			formatter: function() {	   \r\n");
		sb.append("				var unit = {	   \r\n");
		// Inlines a JavaScript object mapping each slice name to its unit; the lookup on
		// this.point.name matches because setSeriesDesc names points with the same
		// series-plus-slice concatenation.
		sb.append(setUnitDesc(dataList, scol, unitCol)).append("	\r\n");
		sb.append("				}[this.point.name];	   \r\n");
		sb.append("					\r\n");
		sb.append("				return '<b>'+ this.point.name +'</b><br/>'+	\r\n ");
		// Rounds the percentage to two decimals: 33.3333 becomes 3333.33, rounds to 3333, and
		// divides back to 33.33.
		sb.append("						this.y + ' ' + unit + ' ('+ Math.round(this.percentage*100)/100 +'%)' ;	\r\n");
		sb.append("			}	   \r\n");
		sb.append("		},	   	");
		sb.append("	\r\n");
		sb.append("		plotOptions: {			\r\n");
		sb.append("			pie : {		\r\n");
		sb.append("				showInLegend: true,	\r\n");

		// Only with a non-blank action does the pie get a pointer cursor and click handler; the
		// action text is inserted verbatim as JavaScript statements, with xvalue, yvalue and
		// svalue in scope.
		if (action != null && !action.equals("")) {
			sb.append("				cursor: 'pointer',	\r\n");
			sb.append("				point: {			\r\n");
			sb.append("					events: {		\r\n");
			sb.append("						click: function() {	 	\r\n");
			sb.append("							var xvalue = this.x;	\r\n");
			sb.append("							var yvalue = this.y;			\r\n");

			// this.x is used as an index into the series data to read the clicked point's name.
			sb.append("							var svalue = this.series.data[this.x].name;	\r\n");
			sb.append("							").append(action).append("	\r\n");

			sb.append("						}	\r\n");
			sb.append("					}		\r\n");
			sb.append("				},			\r\n");
		}
		sb.append("	 \r\n");
		sb.append("				allowPointSelect: true,		\r\n");
		sb.append("				dataLabels: {	\r\n");
		sb.append("					enabled: false,  	\r\n");
		sb.append("					formatter: function() {	\r\n");
		// Labels are disabled; if enabled, this formatter would show a name only for slices whose
		// y exceeds 5.
		sb.append("						if (this.y > 5) return this.point.name;	\r\n");
		sb.append("					},		\r\n");
		sb.append("					color: 'white',		\r\n");
		sb.append("					style: {			\r\n");
		sb.append("						font: '13px Trebuchet MS, Verdana, sans-serif'	\r\n");
		sb.append("					}		\r\n");
		sb.append("				}			\r\n");
		sb.append("			}		\r\n");
		sb.append("		},			\r\n");
		sb.append("		legend: {			\r\n");
		// The boolean appends as the literal true or false.
		sb.append("			enabled: ").append(showLegend).append(",  \r\n");
		sb.append("			layout: '").append(legendLayout).append("',	   \r\n");
		sb.append("			style: {		\r\n");
		sb.append("				").append(legendPosition).append("	   \r\n");
		sb.append("			},		\r\n");
		sb.append("			backgroundColor: '").append(legendBgColor)
				.append("'	   \r\n");
		sb.append("		},			\r\n");
		sb.append(" \r\n ");

		sb.append("		series: [		   \r\n");
		sb.append(seriesString).append(" 	\r\n ");

		sb.append("		]	   \r\n");
		sb.append("	});	   		\r\n");
		sb.append(" 			\r\n ");
		sb.append("});	   		\r\n");
		sb.append("</script>");

		out.println(sb.toString());
		// Clears the fields after writing, so later calls on this instance print the no-data text.
		destroy();
		return Tag.EVAL_PAGE;
	}

	/**
	 * Builds one comma-separated pie series object per dataInfoList entry, each with a type, an
	 * escaped name, optional innerSize and size, and a data array of points. Every series gets the
	 * same innerSize and size, since AnalyseData copies them from the fields.
	 */
	private String setSeriesDesc(List dataList, String ycol, String scol,
			String formatCol, String innerSize) {

		ColorVO[] colors = ColorVO.values();

		StringBuilder sBuilder = new StringBuilder();
		boolean firstScol = true;
		String scolValue;
		// j counts points across all series, not per series, so colors keep cycling: with 23
		// colors, the 24th point overall wraps back to the first.
		int j = 0;
		for (Map scolMap : dataInfoList) {

			scolValue = (String) scolMap.get("scolValue"); // 名称
			String innerSizeValue = (String) scolMap.get("innerSize"); // 圆环大小
			String sizeValue = (String) scolMap.get("size"); // 饼图大小
			if (firstScol) {
				sBuilder.append("{\r\n");
				firstScol = false;
			} else {
				sBuilder.append(",{\r\n");
			}

			sBuilder.append("	'type':'pie', \r\n").append("	'name':'")
					.append(escapeJs(scolValue)).append("', \r\n");
			if (innerSizeValue != null && !innerSizeValue.equals("")) {
				sBuilder.append("	'innerSize':'").append(escapeJs(innerSizeValue))
						.append("', \r\n");
			}
			if (sizeValue != null && !sizeValue.equals("")) {
				sBuilder.append("	'size':'").append(escapeJs(sizeValue))
						.append("', \r\n");
			}
			sBuilder.append("'data':[");
			boolean first = true;
			String formatValue;
			for (Iterator it = ((List) scolMap.get("dataList")).iterator(); it
					.hasNext();) {

				Map dataMap = (Map) it.next();
				// Only the text after the last comma is used as the number pattern: '0.00,#.0%'
				// yields '#.0%'; a blank value falls back to '###'.
				formatValue = (String) scolMap.get("formatValue"); // 系列的格式化
				if (formatValue != null && !formatValue.equals("")) {
					String tempArr[] = formatValue.split(",");
					formatValue = tempArr[tempArr.length - 1];
				} else {
					formatValue = "###";
				}

				if (first) {
					sBuilder.append("{\r\n");
					first = false;
				} else {
					sBuilder.append(",{\r\n");
				}

				// The point name joins series name and slice value, the same key setUnitDesc
				// writes; a missing slice value concatenates as null.
				sBuilder.append("	'name':'")
						.append(escapeJs(scolValue + dataMap.get(scol))).append("', \r\n")
						.append("	'color':'").append(colors[j++ % colors.length])
						.append("', \r\n").append("	'y':")
						.append(ChartUtils.NumFormat(dataMap.get(ycol), formatValue))
						.append("\r\n").append("}");
			}

			sBuilder.append("]\r\n").append("}");
		}

		return sBuilder.toString();
	}

	/**
	 * Returns object-literal entries, one per row, with a comma after all but the last; a row with
	 * no unit maps to an empty string. Rows producing the same name give duplicate keys, and in a
	 * JavaScript object literal the later entry wins.
	 */
	private String setUnitDesc(List dataList, String scol, String unitCol) {

		String legendDesc = "";
		int size = dataList.size();
		for (int i = 0; i < dataList.size(); i++) {
			Map map = (Map) dataList.get(i);
			String unit = (String) (map.get(unitCol) == null ? "" : map
					.get(unitCol));
			// String.valueOf turns a missing xcol value into the text null, matching what
			// concatenation gives in setSeriesDesc, so the keys still line up.
			legendDesc += "'" + escapeJs(String.valueOf(map.get(xcol)) + map.get(scol))
					+ "' : '" + escapeJs(unit) + "'";
			if (i != (size - 1)) {
				legendDesc += ",";
			}
			legendDesc += "\r\n";
		}
		return legendDesc;
	}

	/**
	 * Escapes a value for a single-quoted JavaScript string inside an HTML script block: quotes,
	 * backslashes and newlines are backslash-escaped, and <, > and & become unicode escapes so the
	 * text cannot end the script element. U+2028 and U+2029 are escaped because older JavaScript
	 * engines treat them as line ends inside string literals. A null value becomes the text null.
	 */
	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '\\': b.append("\\\\"); break;
			case '\'': b.append("\\'"); break;
			case '"': b.append("\\\""); break;
			case '\r': b.append("\\r"); break;
			case '\n': b.append("\\n"); break;
			case '<': b.append("\\u003C"); break;
			case '>': b.append("\\u003E"); break;
			case '&': b.append("\\u0026"); break;
			case '\u2028': b.append("\\u2028"); break;
			case '\u2029': b.append("\\u2029"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	// 数据分拣：
	private void AnalyseData(List<Map> list, String xcol, String ycol,
			String scol, String unitCol, String formatCol) {

		// Groups rows into series keyed by the value under xcol, opening a new group the first
		// time a value is seen. Each row goes into tempDataList, which always refers to the group
		// opened last, not the group for that row's value, so rows of one series must be adjacent:
		// rows A, A, B, A put the last A row into B's data.
		List tempDataList = null;

		dataInfoList = new LinkedList();
		List<String> scolList = new LinkedList();
		// 一次循环拿出所有的值。所以所有的值要在当前系列的后面
		for (Map<String, Object> map : list) {
			// The local names are crossed: xcolValue reads the scol column (the slice label) and
			// scolValue reads the xcol column (the series name). The casts require the xcol, unit
			// and format values to be Strings or null.
			Object xcolValue = map.get(scol);
			String scolValue = (String) map.get(xcol);
			String unitValue = (String) map.get(unitCol);
			String formatValue = (String) map.get(formatCol);
			if (!scolList.contains(scolValue)) {
				scolList.add(scolValue);
				tempDataList = new ArrayList();
				Map mapTemp = new HashMap();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);
				mapTemp.put("innerSize", innerSize);
				mapTemp.put("size", size);
				mapTemp.put("dataList", tempDataList);
				dataInfoList.add(mapTemp);
			}
			xcolList.add(scolValue + xcolValue);
			Map dataMap = new HashMap();
			dataMap.put(scol, xcolValue);
			dataMap.put(ycol, map.get(ycol));
			tempDataList.add(dataMap);

			if (!yAxisIsPercentage && formatValue != null
					&& formatValue.contains("%")) {
				yAxisIsPercentage = true;// y轴是百分比
			}
		}

	}

	/**
	 * Nulls the text settings and the data list; margin, innerSize, size, borderStyle, the flags,
	 * dataInfoList and xcolList keep their values.
	 */
	public void destroy() {

		id = null;
		xcol = null;
		ycol = null;
		scol = null;
		height = null;
		width = null;
		title = null;
		formatCol = null;
		unitCol = null;
		action = null;
		legendBgColor = null;
		legendLayout = null;
		legendPosition = null;
		dataList = null;

	}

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

	public String getFormatCol() {
		return formatCol;
	}

	public void setFormatCol(String formatCol) {
		this.formatCol = formatCol;
	}

	public String getUnitCol() {
		return unitCol;
	}

	public void setUnitCol(String unitCol) {
		this.unitCol = unitCol;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMargin() {
		return margin;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public boolean isShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

}
