/*
 * Builds the Highcharts options for a heatmap and writes them to the writer, wrapped in a div and
 * a script block unless toPic is set. createChartJS fills defaults through init and takes the
 * distinct x values, capped at xcnt, as columns and the distinct series values as rows. It looks
 * up each cell's value in the data rows and finally clears the fields through destroy. Both
 * category lists are indexed from zero in first-seen order, and the cell data, tooltip and click
 * handler all rely on those indexes.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Heatmap: xcol values across, scol values down, each cell coloured by its ycol value.
 */
public class HeatmapChart {
	private String id;//id
	private String xcol;//x轴对应的字段名称
	private String ycol;//单元格数值对应的字段名称
	private String scol;//y轴(系列)对应的字段名称
	private String height;
	private String width;
	private String formatCol;
	private String unitCol;
	private String action;//点击动作
	private String margin;
	//图例
	private boolean showLegend;
	private String legendLayout;//图例布局
	private String legendPosition;//图例位置

	private String tickInterval;//x轴默认间隔多少显示一个标签
	private String routeXaxisLable;//x轴标签旋转角度
	private String ymin;//颜色轴最小值
	private String xDesc;//x轴描述
	private String yDesc;//y轴描述
	private Integer xcnt;//X轴最多显示数据条数
	private List<Map<String, Object>> dataList;//页面数据结果集合
	private ExtWriter out;
	private ExtRequest request;
	private ChartContext chart;

	public HeatmapChart(ExtWriter out, ChartContext chart, String formatCol, String unitCol,
			String action, String margin, boolean showLegend, String legendLayout,
			String legendPosition, String tickInterval, String routeXaxisLable, String ymin,
			String xdesc, String ydesc, Integer xcnt, ExtRequest request) {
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
		this.tickInterval = tickInterval;
		this.routeXaxisLable = routeXaxisLable;
		this.ymin = ymin;
		this.xDesc = xdesc;
		this.yDesc = ydesc;
		this.chart = chart;
		this.request = request;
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
			// The margin order is top, right, bottom, left; a bottom legend needs 95 pixels below
			// the plot instead of 50.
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

		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;
		}
		List<String> xlist = ExtChartUtils.getXcol(chart, dataList);
		// subList keeps the first xcnt values in first-seen order, e.g. 25 distinct months with
		// the default 20 keep the first 20.
		if (xlist.size() > xcnt)
			xlist = xlist.subList(0, xcnt);
		List<String> ylist = ExtChartUtils.getScol(chart, dataList);
		// Without a series column there is one row category, labelled yDesc or else the ycol name,
		// and every cell then takes the first row matching its x value.
		if (ylist.isEmpty())
			ylist = Collections.singletonList(yDesc == null || yDesc.equals("") ? ycol : yDesc);
		// With width auto, the width comes from ChartUtils.autoWidth over the x values and is
		// written back into the chart; when it reaches chartMaxWidth, the x labels turn to -45
		// degrees.
		if ("auto".equalsIgnoreCase(width)) {
			//根据x轴坐标个数来调整宽度
			int w = ChartUtils.autoWidth(xlist);
			if (w == ChartUtils.chartMaxWidth) {//图形进行缩放后x轴旋转
				routeXaxisLable = "-45";
			}
			width = String.valueOf(w);
			chart.setWidth(width);
		}
		String formatValue = ChartUtils.colOrText(dataList, formatCol);
		String unitValue = ChartUtils.colOrText(dataList, unitCol);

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
		sb.append(" \t\t\trenderTo: '").append(id).append("',\t   \t  \r\n");
		sb.append("\t\t\t\tdefaultSeriesType: 'heatmap',  \r\n");
		if (toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		sb.append(" \t\t\tmargin: [").append(margin).append("]      \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {text: ''},\t   \r\n");
		sb.append("\t\txAxis: {\t   \r\n");
		sb.append("\t\t\tcategories: ").append(ChartUtils.array2string(xlist.toArray(new String[0]))).append(",\r\n");
		// The value "none" leaves the tick interval out; any other value is written as it stands.
		if (!"none".equals(tickInterval))
			sb.append("\t\t\ttickInterval: ").append(tickInterval).append(",\r\n");
		//X轴标签旋转方向
		if (routeXaxisLable != null && !"0".equals(routeXaxisLable)) {
			// A positive angle aligns the labels left and a negative one right; the value must
			// parse as an integer, or Integer.parseInt throws NumberFormatException.
			sb.append("\t\t\tlabels: {rotation: ").append(routeXaxisLable).append(", align: '")
					.append(Integer.parseInt(routeXaxisLable) > 0 ? "left" : "right").append("'},\r\n");
		}
		sb.append("\t\t\ttitle: {text: '").append(ChartUtils.jsString(xDesc)).append("'}\r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append("\t\tyAxis: {\t   \r\n");
		sb.append("\t\t\tcategories: ").append(ChartUtils.array2string(ylist.toArray(new String[0]))).append(",\r\n");
		sb.append("\t\t\ttitle: {text: '").append(ChartUtils.jsString(yDesc)).append("'}\r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append("\t\tcolorAxis: {");
		// Without ymin the colour axis sets its own lower end, which Highcharts takes from the
		// data.
		if (ymin != null && ymin.length() > 0)
			sb.append("min: ").append(ymin).append(", ");
		sb.append("minColor: '#FFFFFF', maxColor: '#4572A7'},\t   \r\n");

		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		// The point's x and y are category indexes, so the tooltip looks up their labels on the
		// two axes.
		sb.append("\t\t\t\treturn '<b>'+ this.series.yAxis.categories[this.point.y] +'</b><br/>'+\t   \r\n");
		sb.append("\t\t\t\t\tthis.series.xAxis.categories[this.point.x] +': '+ formatNumber(this.point.value, '")
				.append(formatValue == null ? "" : ChartUtils.jsString(formatValue)).append("') + '")
				.append(ChartUtils.tipUnit(chart.getRate(), unitValue)).append("';\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");

		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\theatmap: {\t\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.value;\t\t\t\r\n");
		// svalue is the row label, which is yDesc or the ycol name when the chart has no series
		// column.
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.yAxis.categories[this.y];\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY};\t   \r\n");
		// xcnt goes to crtClickJs where the other emitters pass their x count.
		sb.append(ChartUtils.crtClickJs(action, chart, xcnt, request));
		sb.append("\t\t\t\t\t\t}\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, null));
		sb.append("\t\tseries: [{name: '").append(ChartUtils.jsString(yDesc)).append("', borderWidth: 1, data: [\r\n");
		//单元格: [x序号, y序号, 值]
		for (int i = 0; i < xlist.size(); i++) {
			sb.append("\t\t\t");
			for (int j = 0; j < ylist.size(); j++) {
				// scol is used for matching only when it is set, so with the single default row
				// the label passed as sval is ignored.
				Object v = ExtChartUtils.findYvalByXval(xlist.get(i), xcol, ycol, scol, ylist.get(j), dataList);
				// The comma goes before every cell except the first, since i + j is 0 only for
				// [0,0]; two x values and two rows give [0,0,v],[0,1,v] and then ,[1,0,v],[1,1,v].
				sb.append(i + j == 0 ? "[" : ",[").append(i).append(",").append(j).append(",")
						.append(ChartUtils.NumFormat(v, null)).append("]");
			}
			sb.append("\r\n");
		}
		sb.append("\t\t]}]\t   \r\n");
		sb.append("\t}");
		if (!toPic) {
			sb.append(");\t   \t\t\r\n");
			sb.append("});\t   \t\t\r\n");
			sb.append("</script>");
		}

		out.println(sb.toString());
		// destroy clears the data list and most settings, so a second createChartJS call finds
		// dataList null and prints only the message.
		destroy();
		return Tag.EVAL_PAGE;
	}

	private void destroy() {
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
		this.legendLayout = null;
		this.legendPosition = null;
		this.dataList = null;
	}
}
