/*
 * Builds the Highmaps script for one map chart and writes it to the page writer. The constructor
 * copies the id, row list, column names and size from the ChartContext and takes the display
 * options as arguments. createChartJS fills blank options through init, emits the options object
 * in one string and then clears the fields through destroy. With toPic false the object is wrapped
 * in a div and a jQuery ready handler that constructs Highcharts.Map. With toPic true only the
 * bare options object is written, sized by ChartUtils.crtPicSize. Because destroy nulls dataList,
 * a second createChartJS call on the same instance only prints the empty-data message.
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
 * Map chart (Highmaps): each row colours the region named by its xcol value with its ycol value.
 * The page must have loaded the Highmaps module and the geo JSON as Highcharts.maps['mapJson'] (as
 * the map collection scripts do); the areas are joined to the rows by their 'name' property.
 */
public class MapChart {
	private String id;//id
	private String xcol;//区域名称对应的字段名称
	private String ycol;//区域数值对应的字段名称
	private String height;
	private String width;
	private String formatCol;
	private String unitCol;
	private String action;//点击动作
	private String margin;
	private String ymin;//颜色轴最小值
	private String ymax;//颜色轴最大值
	private String mapJson;//地图在Highcharts.maps中的名称
	//图例
	private boolean showLegend;
	private String legendLayout;//图例布局
	private String legendPosition;//图例位置
	private String legendBgColor;
	/**
	 * Filled once by chart.loadOptions in the constructor; each row is read by column name, xcol
	 * for the area name and ycol for its value.
	 */
	private List<Map<String, Object>> dataList;//页面数据结果集合
	private ExtWriter out;
	private ExtRequest request;
	/**
	 * Kept after destroy, unlike the string fields; align, rate and the picture size are read from
	 * it while building.
	 */
	private ChartContext chart;

	/**
	 * The rows are loaded here, so later changes to the context's data do not reach this instance.
	 */
	public MapChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol,
			String action, String margin, String ymin, String ymax, String mapJson,
			boolean showLegend, String legendLayout, String legendPosition,
			String legendBgColor, ExtRequest request) {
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
		this.ymin = ymin;
		this.ymax = ymax;
		this.mapJson = mapJson;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.chart = chart;
		this.request = request;
	}

	/**
	 * Null and empty string are treated alike. Margin follows the Highcharts order [top, right,
	 * bottom, left], and the bottom is 95 instead of 50 when the legend is centred at the bottom,
	 * to leave room for it. A margin given by the caller is used verbatim.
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
				margin = "10, 20, 95, 20";
			} else {
				margin = "10, 20, 50, 20";
			}
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
	}

	public int createChartJS(boolean toPic) throws JspException {
		init();

		// With no rows, a message is written instead of the script and no chart div is emitted, so
		// nothing on the page refers to the id.
		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;
		}
		// Both are resolved against the rows once and built into the tooltip text shared by every
		// area.
		String formatValue = ChartUtils.colOrText(dataList, formatCol);
		String unitValue = ChartUtils.colOrText(dataList, unitCol);

		StringBuffer sb = new StringBuffer();
		if (!toPic) {
			sb.append(" <div id=\"").append(id).append("\" style=\" ")
					.append(ChartUtils.crtChartDivStyle(width, height, chart.getAlign())).append(" \"></div> ");
			sb.append(" <script type=\"text/javascript\"> \t\r\n");
			sb.append(" var chart;  \t\r\n");
			sb.append(" jQuery(document).ready(function() { \t   \r\n");
			sb.append(" \tchart = new Highcharts.Map(");
		}
		sb.append("\t\t{ \t   \r\n");
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(" \t\t\trenderTo: '").append(id).append("',\t   \t  \r\n");
		// The picture path needs an explicit size because there is no div to take it from.
		if (toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		sb.append(" \t\t\tmargin: [").append(margin).append("]      \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {text: ''},\t   \r\n");
		sb.append("\t\tcolorAxis: {");
		// min and max are inserted raw as JavaScript, so they must be numeric literals; each
		// carries a trailing ", " so minColor can always follow. For example ymin "0" and ymax
		// "100" give "colorAxis: {min: 0, max: 100, minColor: ...}".
		if (ymin != null && ymin.length() > 0)
			sb.append("min: ").append(ymin).append(", ");
		if (ymax != null && ymax.length() > 0)
			sb.append("max: ").append(ymax).append(", ");
		sb.append("minColor: '#FFFFFF', maxColor: '#4572A7'},\t   \r\n");

		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		// formatNumber is a page-side function; a null format becomes an empty pattern ''.
		sb.append("\t\t\t\treturn '<b>'+ this.point.name +'</b>: '+ formatNumber(this.point.value, '")
				.append(formatValue == null ? "" : ChartUtils.jsString(formatValue)).append("') + '")
				.append(ChartUtils.tipUnit(chart.getRate(), unitValue)).append("';\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tmap: {\t\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		// xvalue, yvalue, svalue and pos are declared before the code from crtClickJs is spliced
		// in. Null goes as its third argument, where the pie and radar charts pass xcnt.
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.value;\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY};\t   \r\n");
		sb.append(ChartUtils.crtClickJs(action, chart, null, request));
		sb.append("\t\t\t\t\t\t}\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, legendBgColor));
		// joinBy ['name', 'name'] matches each data item's name with the area's name property, so
		// the xcol text must equal the area name exactly.
		sb.append("\t\tseries: [{type: 'map', name: '").append(ChartUtils.jsString(ycol))
				.append("', mapData: Highcharts.maps['").append(ChartUtils.jsString(mapJson))
				.append("'], joinBy: ['name', 'name'], data: [\r\n");
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> row = dataList.get(i);
			// Only items after the first get a leading comma, which keeps the array valid. Rows
			// are written in list order with no cap.
			sb.append(i == 0 ? "\t\t\t{name: '" : ",\r\n\t\t\t{name: '").append(ChartUtils.jsString(row.get(xcol)))
					.append("', value: ").append(ChartUtils.NumFormat(row.get(ycol), null)).append("}");
		}
		sb.append("\r\n\t\t]}]\t   \r\n");
		sb.append("\t}");
		if (!toPic) {
			sb.append(");\t   \t\t\r\n");
			sb.append("});\t   \t\t\r\n");
			sb.append("</script>");
		}

		// The whole chart goes out in a single println.
		out.println(sb.toString());
		destroy();
		return Tag.EVAL_PAGE;
	}

	/**
	 * out, request, chart and showLegend keep their values.
	 */
	private void destroy() {
		this.id = null;
		this.xcol = null;
		this.ycol = null;
		this.height = null;
		this.width = null;
		this.formatCol = null;
		this.unitCol = null;
		this.action = null;
		this.margin = null;
		this.ymin = null;
		this.ymax = null;
		this.mapJson = null;
		this.legendLayout = null;
		this.legendPosition = null;
		this.legendBgColor = null;
		this.dataList = null;
	}
}
