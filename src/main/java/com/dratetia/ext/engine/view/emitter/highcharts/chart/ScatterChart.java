/*
 * Writes the Highcharts options of a scatter chart, or of a bubble chart when zcol returns a
 * column, onto the ExtWriter. Unless toPic is set, the options are wrapped in a div and a script
 * that builds the chart when the document is ready. The constructor copies the columns, size and
 * rows from the ChartContext. createChartJS fills blank settings in init, builds the axes,
 * tooltip, click handler and legend, and appends the points from setSeriesDesc. It then prints the
 * text and calls destroy, which clears dataList, so a second createChartJS on the same instance
 * prints the empty-data message instead.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Scatter chart: each row is a point at (y2col, ycol) named by its xcol value, one series per
 * scol value (or one series).
 */
public class ScatterChart {
	//系列颜色, 与BarChart相同
	private static final String[] COLORS = { "#4572A7", "#AA4643", "#89A54E", "#80699B", "#3D96AE",
			"#DB843D", "#92A8CD", "#A47D7C", "#B5CA92", "#1D8BD1", "#F1683C", "#2AD62A", "#DBDC25",
			"#367517", "#9C9900", "#103667", "#211551", "#79378B", "#AF4A92", "#8B8B00", "#8B2323",
			"#8470FF", "#7CFC00" };

	private String id;//id
	private String xcol;//点名称对应的字段名称
	private String ycol;//y轴对应的字段名称
	private String y2col;//x轴(数值)对应的字段名称
	private String scol;//多系列列名称
	private String height;
	private String width;
	/**
	 * Names the column whose first-row cell holds the tooltip's number format; when no such cell
	 * exists, ChartUtils.colOrText uses this text itself as the format.
	 */
	private String formatCol;
	private String unitCol;
	private String action;//点击动作
	private String margin;
	//图例
	private boolean showLegend;
	private String legendLayout;//图例布局
	private String legendPosition;//图例位置
	private String legendBgColor;

	private boolean markerEnabled;//是否显示数据点
	private String tickInterval;//x轴刻度间隔
	private String routeXaxisLable;//x轴标签旋转角度
	private String xDesc;//x轴描述
	private String yDesc;//y轴描述
	private String areaSer;//填充显示的系列名称, 逗号分隔
	private boolean xroute;//是否旋转图形(x轴竖向)
	private Integer xcnt;//最多显示的点名称个数, null为全部
	/**
	 * Set only through setMarginLeft, and written into the options only when non-null.
	 */
	private Integer marginLeft;//左边留出宽度
	private Integer marginRight;//右边留出宽度
	private List<Map<String, Object>> dataList;//页面数据结果集合
	private ExtWriter out;
	private ExtRequest request;
	private ChartContext chart;

	/**
	 * The columns, size and rows come from the ChartContext; every other setting is passed in
	 * here, except marginLeft and marginRight, which have setters.
	 */
	public ScatterChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol,
			String action, String margin, boolean showLegend, String legendLayout,
			String legendPosition, String legendBgColor, boolean markerEnabled,
			String tickInterval, String routeXaxisLable, String xdesc, String ydesc,
			String areaSer, boolean xroute, Integer xcnt, ExtRequest request) {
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
		this.unitCol = unitCol;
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
		this.areaSer = areaSer;
		this.xroute = xroute;
		this.xcnt = xcnt;
		this.chart = chart;
		this.request = request;
	}

	/**
	 * The column of each point's z value (the bubble size); none for a scatter chart.
	 */
	protected String zcol(ChartContext chart) {
		// A null column makes the chart type "scatter" and leaves z out of the tooltip and of
		// every point.
		return null;
	}

	/**
	 * Fills only blank settings, and must run before the div style and the margin are written. The
	 * margin array is top, right, bottom, left, so a legend at centerbottom gets 95px below the
	 * plot instead of 50.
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
				margin = "10, 20, 95, 100";
			} else {
				margin = "10, 20, 50, 100";
			}
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
	}

	public int createChartJS(boolean toPic) throws JspException {
		init();

		// This check runs after init, and it returns without calling destroy.
		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;
		}
		// zcol is read once, so the chart type, the tooltip and the points all agree on whether z
		// is present.
		String zcol = zcol(chart);
		// formatValue is null only when formatCol is null, and the tooltip then passes an empty
		// format.
		String formatValue = ChartUtils.colOrText(dataList, formatCol);
		String unitValue = ChartUtils.colOrText(dataList, unitCol);

		StringBuffer sb = new StringBuffer();
		// With toPic set, only the options object is written, from "{" to "}", for the picture
		// export.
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
		sb.append(" \t\t\trenderTo: '").append(id).append("',\t   \t  \r\n");
		sb.append("\t\t\t\tdefaultSeriesType: '").append(zcol == null ? "scatter" : "bubble").append("',  \r\n");
		sb.append("\t\t\t\tinverted: ").append(xroute).append(",  \r\n");
		// Only sizes that are plain digit strings are added; other sizes are left to Highcharts.
		if (toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		// Optional margins go before the margin array, because that line has no trailing comma and
		// must stay last in the chart block.
		if (marginLeft != null)
			sb.append(" \t\t\tmarginLeft: ").append(marginLeft).append(",\r\n");
		if (marginRight != null)
			sb.append(" \t\t\tmarginRight: ").append(marginRight).append(",\r\n");
		sb.append(" \t\t\tmargin: [").append(margin).append("]      \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {text: ''},\t   \r\n");
		sb.append("\t\txAxis: {\t   \r\n");
		// Only the literal "none" omits the interval; any other value is written into the script
		// as it is.
		if (!"none".equals(tickInterval))
			sb.append("\t\t\ttickInterval: ").append(tickInterval).append(",\r\n");
		//X轴标签旋转方向
		if (routeXaxisLable != null && !"0".equals(routeXaxisLable)) {
			// The angle must parse as an integer. A positive angle such as 45 aligns labels
			// 'left', and a negative one such as -45 aligns them 'right'.
			sb.append("\t\t\tlabels: {rotation: ").append(routeXaxisLable).append(", align: '")
					.append(Integer.parseInt(routeXaxisLable) > 0 ? "left" : "right").append("'},\r\n");
		}
		sb.append("\t\t\ttitle: {text: '").append(ChartUtils.jsString(xDesc)).append("'}\r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append("\t\tyAxis: {\t   \r\n");
		sb.append("\t\t\ttitle: {text: '").append(ChartUtils.jsString(yDesc)).append("'}\r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		// The tooltip shows the series name, the point name and x, then y through formatNumber.
		// formatNumber is called but not defined in this script.
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+ this.point.name +': '+ this.x +', '+\t   \r\n");
		// The unit text follows the formatted y: the rate's unit first, then the unit column's
		// value, with "%" left out.
		sb.append("\t\t\t\t\tformatNumber(this.y, '").append(formatValue == null ? "" : ChartUtils.jsString(formatValue))
				.append("') + '").append(ChartUtils.tipUnit(chart.getRate(), unitValue)).append("'")
				.append(zcol == null ? "" : " +', '+ this.point.z").append(";\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tseries: {\t\t\r\n");
		sb.append("\t\t\t\tmarker: {enabled: ").append(markerEnabled).append("},\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		// These four variables must keep their names, because the statements from crtClickJs read
		// xvalue, yvalue, svalue and pos.
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY};\t   \r\n");
		// When there is neither an action nor a link, this is empty and the click handler does
		// nothing.
		sb.append(ChartUtils.crtClickJs(action, chart, xcnt, request));
		sb.append("\t\t\t\t\t\t}\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");
		// crtLegend ends its block with "},", so series can follow directly.
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, legendBgColor));
		sb.append("\t\tseries: [\t\t   \r\n");
		sb.append(setSeriesDesc(zcol));
		sb.append("\t\t]\t   \r\n");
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
	 * The series: one per scol value (at most LineChart.maxsercnt), else one named by yDesc; the
	 * points of the first xcnt xcol values only, when xcnt is given.
	 */
	private String setSeriesDesc(String zcol) {
		List<String> sers = ExtChartUtils.getScol(chart, dataList);
		// With no series values, a single series named yDesc takes every shown row.
		if (sers.isEmpty()) {
			sers.add(yDesc);
		}
		List<String> names = ExtChartUtils.getXcol(chart, dataList);
		// Only the first xcnt point names are drawn. With names Jan, Feb, Mar and xcnt 2, rows
		// named Mar are skipped, and a null xcnt or one at least the number of names keeps all of
		// them.
		Set<String> shown = new HashSet<String>(xcnt == null || names.size() <= xcnt ? names : names.subList(0, xcnt));
		// Commas may be surrounded by spaces: " a , b" gives [a, b].
		List<String> areas = Arrays.asList(areaSer == null ? new String[0] : areaSer.trim().split("\\s*,\\s*"));

		StringBuffer sb = new StringBuffer();
		// There are 23 colors that cycle, so a 24th series, at i = 23, reuses the first color.
		for (int i = 0; i < sers.size() && i < LineChart.maxsercnt; i++) {
			String ser = sers.get(i);
			// Only the first series opens without a comma, which keeps the array free of a leading
			// comma.
			sb.append(i == 0 ? "\t\t{" : "\t\t,{").append("name: '").append(ChartUtils.jsString(ser))
					.append("', color: '").append(COLORS[i % COLORS.length]).append("',");
			if (areas.contains(ser))
				sb.append(" type: 'area',");
			sb.append(" data: [\r\n");
			String sep = "\t\t\t";
			for (Map<String, Object> row : dataList) {
				Object name = row.get(xcol);
				// A row belongs to this series only when its name is shown and, if a series column
				// is set, its scol value equals the series name.
				if (!shown.contains(String.valueOf(name))
						|| (scol != null && scol.length() > 0 && !ser.equals(String.valueOf(row.get(scol)))))
					continue;
				// x comes from y2col and y from ycol. A missing or non-numeric cell becomes null,
				// so an empty sales cell gives "y: null".
				sb.append(sep).append("{x: ").append(ChartUtils.NumFormat(row.get(y2col), null))
						.append(", y: ").append(ChartUtils.NumFormat(row.get(ycol), null));
				if (zcol != null)
					sb.append(", z: ").append(ChartUtils.NumFormat(row.get(zcol), null));
				sb.append(", name: '").append(ChartUtils.jsString(name)).append("'}");
				// The separator switches after the first written point, so skipped rows never
				// leave a stray comma.
				sep = ",\r\n\t\t\t";
			}
			sb.append("\r\n\t\t]}\r\n");
		}
		return sb.toString();
	}

	/**
	 * Only the text fields and the rows are cleared; the flags, the Integers, out, request and
	 * chart keep their values.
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
		this.unitCol = null;
		this.action = null;
		this.margin = null;
		this.legendLayout = null;
		this.legendPosition = null;
		this.legendBgColor = null;
		this.areaSer = null;
		this.dataList = null;
	}

	/**
	 * Must be called before createChartJS to take effect.
	 */
	public void setMarginLeft(Integer marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(Integer marginRight) {
		this.marginRight = marginRight;
	}
}
