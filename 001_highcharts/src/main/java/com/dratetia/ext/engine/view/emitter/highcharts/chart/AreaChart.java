package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * Area chart: one filled area a series over the x values.
 */
public class AreaChart {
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
	private boolean markerEnabled;//是否显示数值点

	//页面数据列
	private List<String> xcolList;//图形x轴list
	private List<String> scolList;//系列值list
	private List<Map<String, Object>> dataList;//页面数据结果集合
	private Integer xcnt;//X轴最多显示数据条数
	private String ymin;//Y轴最小坐标值
	private String yDesc;//Y轴描述
	private String tickInterval;// x轴默认间隔多少显示一个标签，数字
	private String routeXaxisLable;//x轴标签旋转角度
	private String xDesc;//x轴描述信息
	private Integer marginLeft;//左边留出宽度
	private Integer marginRight;//右边留出宽度
	private ExtWriter out;
	private ChartContext chart;

	public AreaChart(ExtWriter out, String formatCol, String unitCol, String action, String margin,
			boolean showLegend, String legendLayout, String legendPosition, String legendBgColor,
			boolean markerEnabled, Integer xcnt, String routeXaxisLable, String tickInterval,
			String ydesc, String ymin, String xdesc, ChartContext chart) {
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
		this.routeXaxisLable = routeXaxisLable;
		this.xDesc = xdesc;
		this.yDesc = ydesc;
		this.ymin = ymin;
		this.chart = chart;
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

		if (dataList == null || dataList.size() == 0) {
			this.out.println("图形data属性所指向的List为null");
			return 6;
		}

		xcolList = ExtChartUtils.getXcol(chart, dataList);
		if (xcolList.size() > xcnt)
			xcolList = xcolList.subList(0, xcnt);
		scolList = ExtChartUtils.getScol(chart, dataList);
		if (scolList.size() > LineChart.maxsercnt)
			scolList = scolList.subList(0, LineChart.maxsercnt);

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
		sb.append("\t\t\tdefaultSeriesType: 'area', \r\n");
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
			sb.append("\t\t\tlabels: { rotation: ").append(routeXaxisLable).append(", align: '")
					.append(Integer.parseInt(routeXaxisLable) > 0 ? "left" : "right").append("' }, \r\n");
		}
		sb.append("\t\t\ttitle: { text: '").append(ChartUtils.jsString(xDesc)).append("' } \r\n");
		sb.append("\t\t}, \r\n");

		String unitValue = ChartUtils.colOrText(dataList, unitCol);
		sb.append("\t\tyAxis: { \r\n");
		if (ymin != null && ymin.length() > 0)
			sb.append("\t\t\tmin: ").append(ymin).append(", \r\n");
		if (unitValue != null && unitValue.indexOf("%") >= 0)
			sb.append("\t\t\tlabels: { formatter: function(){return this.value * 100 + '%';} }, \r\n");
		sb.append("\t\t\ttitle: { text: '").append(ChartUtils.jsString(yDesc)).append("' } \r\n");
		sb.append("\t\t}, \r\n");

		sb.append("\t\ttooltip: { \r\n");
		sb.append("\t\t\tformatter: function() { \r\n");
		String formatValue = ChartUtils.colOrText(dataList, formatCol);
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+ this.x +': '+ formatNumber(this.y, '")
				.append(formatValue == null ? "" : ChartUtils.jsString(formatValue)).append("') + '")
				.append(ChartUtils.writerUnit(chart.getRate()))
				.append(unitValue == null || "%".equals(unitValue) ? "" : ChartUtils.jsString(unitValue)).append("'; \r\n");
		sb.append("\t\t\t} \r\n");
		sb.append("\t\t}, \r\n");

		sb.append("\t\tplotOptions: { \r\n");
		sb.append("\t\t\tseries: { \r\n");
		sb.append("\t\t\t\tcursor: 'pointer', \r\n");
		sb.append("\t\t\t\tmarker: { enabled: ").append(markerEnabled).append(" }, \r\n");
		sb.append("\t\t\t\tpoint: { events: { click: function(e) { \r\n");
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x]; \r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.y; \r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name; \r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY}; \r\n");
		sb.append(ChartUtils.crtClickJs(action, chart, xcnt, null));
		sb.append("\t\t\t\t} } } \r\n");
		sb.append("\t\t\t} \r\n");
		sb.append("\t\t}, \r\n");
		sb.append(ChartUtils.crtLegend(showLegend, legendLayout, legendPosition, legendBgColor));

		sb.append("\t\tseries: [ \r\n");
		String yName = yDesc == null || yDesc.equals("") ? ycol : yDesc;
		int n = Math.max(scolList.size(), 1);
		for (int i = 0; i < n; i++) {
			String sval = scolList.isEmpty() ? null : scolList.get(i);
			sb.append(i == 0 ? "" : ",").append("\t\t\t{ name: '").append(ChartUtils.jsString(sval == null ? yName : sval))
					.append("', color: '").append(LineChart.COLORS[i]).append("', data: [")
					.append(ChartUtils.crtSeriesData(dataList, xcol, ycol, scol, sval, xcolList)).append("] } \r\n");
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
		return 6;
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
		this.legendBgColor = null;
		this.legendLayout = null;
		this.legendPosition = null;
		this.xcolList = null;
		this.scolList = null;
		this.dataList = null;
	}

	public void setMarginLeft(Integer marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(Integer marginRight) {
		this.marginRight = marginRight;
	}
}
