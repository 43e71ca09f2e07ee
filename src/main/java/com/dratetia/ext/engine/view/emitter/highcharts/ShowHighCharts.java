/*
 * Reads a chart's name/value properties into fields, then turns the chart's loaded rows into a
 * table of values (showData) or hands those fields to one chart class chosen by shape, which
 * writes the chart's script to the writer (show). Both public entry points call init first, so
 * properties are parsed again on each call. init only overwrites a field for a non-empty value, so
 * the defaults below survive unless a property replaces them. A JspException from any chart writer
 * comes back as an IllegalStateException naming the shape.
 */
package com.dratetia.ext.engine.view.emitter.highcharts;

import com.dratetia.ext.engine.init.ExtEnvirContext;
import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.context.chart.ChartKeyContext;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.AreaChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.BarChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.BubbleChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.ColumnChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.GaugeChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.HeatmapChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.LineChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.MapChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.PieChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.RadarChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.RegressionChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.ScatterChart;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Holds one chart's settings: constructor arguments, field defaults, and whatever init reads from
 * the chart's property list.
 */
public class ShowHighCharts {
	private Logger log = Logger.getLogger(ShowHighCharts.class);

	private ExtWriter out;
	/**
	 * Each element is cast to ChartKeyContext in init, so the list must hold only that type.
	 */
	private List properties;
	private ChartContext chart;

	private String shape;
	private String formatCol;
	private String formatCol2;
	private String unitCol;
	private String unitCol2;
	private String action;// 点击动作
	private String margin; // 距左右边界
	private boolean showLegend = true; // 是否显示图例
	private String legendLayout; // 图例布局
	private String legendPosition = "righttop"; // 图例位置
	private String legendBgColor; // 图例背景色
	private boolean markerEnabled = true; // 数值点是否显示为小圆点
	/**
	 * Passed as a string to the axis-based charts; "none" stays unless a tickInterval property
	 * replaces it.
	 */
	private String tickInterval = "none"; // 坐标刻度线密度 , Integer, String都可以
	private String xdesc = ""; // x轴名称
	private String ydesc = ""; // y轴名称
	private String y2desc = ""; // 右侧y轴名称
	private String routeXaxisLable = "0"; // 是否旋转横轴刻度标签
	private String areaSer;
	private String avgSer;
	/**
	 * Set only by init or its setter; show passes it to none of the charts.
	 */
	private String secondYaxisType = "percent";
	private boolean xroute;
	private String ymin;
	private String ymax;
	private ExtRequest request;
	private boolean toPic = false;
	/**
	 * Passed only to GaugeChart; the default of 4 stays unless a gaugeCnt property replaces it.
	 */
	private int gaugeCnt = 4;
	/**
	 * Stays null unless an xcnt property sets it, and the charts receive it as that null.
	 */
	private Integer xcnt;
	/**
	 * Defaults to false and is passed only to PieChart.
	 */
	private boolean showLabel;

	private String mapJson;
	// pie,Integer
	private Integer distance; // 饼图按钮半径
	private String labelType = "np"; // 饼图标签类型,单值
	private Boolean spline; // 标注+-线类型是否曲线
	private Integer marginLeft;
	private Integer marginRight;

	/**
	 * Shape and the property list are read from the chart once, here; init and show work from
	 * these copies of the references.
	 */
	public ShowHighCharts(ExtWriter out, ChartContext chart, ExtRequest request,
			ExtEnvirContext context, boolean toPic) {
		this.out = out;
		this.chart = chart;
		this.properties = chart.getProperties();
		this.request = request;
		this.toPic = toPic;
		this.shape = chart.getShape();
	}

	public void init() {
		// Walks every property in order; if a name appears twice, the later non-empty value wins.
		for (int i = 0; i < properties.size(); i++) {
			ChartKeyContext ckc = (ChartKeyContext) properties.get(i);
			String name = ckc.getName();
			String value = ckc.getValue();

			// Null or empty values are skipped entirely, so the field keeps its default or the
			// value from an earlier call or setter.
			if (value != null && value.length() != 0) {
				if (name.equals("formatCol")) {
					this.formatCol = value;
				} else if (name.equals("formatCol2")) {
					this.formatCol2 = value;
				} else if (name.equals("unitCol")) {
					this.unitCol = value;
				} else if (name.equals("unitCol2")) {
					this.unitCol2 = value;
				} else if (name.equals("action")) {
					this.action = value;
				} else if (name.equals("margin")) {
					this.margin = value;
				} else if (name.equals("showLegend")) {
					// Only the exact strings "true" and "false" change this flag; a value such as
					// "TRUE" or "yes" leaves it as it was. The same holds for markerEnabled and
					// xroute.
					if (value.equals("true")) {
						this.showLegend = true;
					} else if (value.equals("false")) {
						this.showLegend = false;
					}
				} else if (name.equals("legendLayout")) {
					this.legendLayout = value;
				} else if (name.equals("legendPosition")) {
					this.legendPosition = value;
				} else if (name.equals("legendBgColor")) {
					this.legendBgColor = value;
				} else if (name.equals("markerEnabled")) {
					if (value.equals("true")) {
						this.markerEnabled = true;
					} else if (value.equals("false")) {
						this.markerEnabled = false;
					}
				} else if (name.equals("xroute")) {
					if (value.equals("true")) {
						this.xroute = true;
					} else if (value.equals("false")) {
						this.xroute = false;
					}
				} else if (name.equals("tickInterval")) {
					this.tickInterval = value;
				} else if (name.equals("xdesc")) {
					this.xdesc = value;
				} else if (name.equals("y2desc")) {
					this.y2desc = value;
				} else if (name.equals("ydesc")) {
					this.ydesc = value;
				} else if (name.equals("routeXaxisLable")) {
					this.routeXaxisLable = value;
				} else if (name.equals("areaSer")) {
					this.areaSer = value;
				} else if (name.equals("secondYaxisType")) { // 右侧y轴类型
					this.secondYaxisType = value;
				} else if (name.equals("avgSer")) {
					this.avgSer = value;
				} else if (name.equals("mapJson")) {
					this.mapJson = value;
				} else if (name.equals("marginLeft")) {// 左边留出宽度
					// A non-numeric value throws NumberFormatException here, which ends init and
					// leaves every later property unread. The same applies to marginRight,
					// gaugeCnt, xcnt and distance.
					this.marginLeft = new Integer(value);
				} else if (name.equals("marginRight")) {// 右边边留出宽度
					this.marginRight = new Integer(value);
				} else if (name.equals("ymin")) {
					this.ymin = value;
				} else if (name.equals("ymax")) {
					this.ymax = value;
				} else if (name.equals("gaugeCnt")) {
					this.gaugeCnt = Integer.parseInt(value);
				} else if (name.equals("xcnt")) {
					this.xcnt = new Integer(value);
				} else if (name.equals("showLabel")) {
					// Unlike the flags above, any value other than "true" (in any case) sets this
					// to false.
					this.showLabel = "true".equalsIgnoreCase(value);
				} else if (name.equals("labelType")) {
					this.labelType = value;
				} else if (name.equals("distance")) {
					this.distance = new Integer(value);
				} else if ((name.equals("spline"))) {
					// Gives true only for "true" in any case; any other text gives false rather
					// than leaving the field unchanged.
					this.spline = new Boolean(value);
				} else {
					// Unknown names are logged and skipped, and the loop goes on with the next
					// property.
					log.error("错误！没有该属性：" + name);
				}
			}
		}
	}

	/**
	 * Builds a table whose row 0 holds headers and each later row holds one point. The layout
	 * depends on the number of series and on shape.
	 */
	public Object[][] showData() {
		init();
		Object[][] ret = null;
		// Rows are fetched through the chart here, and showData does no caching, so each call
		// loads them again.
		List<Map<String, Object>> datas = chart.loadOptions();
		List<String> sers = ExtChartUtils.getScol(chart, datas);
		// Zero or one series both take the single-series layout, with one table row per loaded
		// record. For example, 3 records give 4 rows.
		if (sers.size() <= 1) {
			// --单序列
			ret = new Object[datas.size() + 1][];
			if ("bubble".equals(shape)) {
				// Bubble rows are {x from y2col, y from ycol, size from y3col}, each converted
				// through getKpiValue.
				ret[0] = new Object[] { xdesc, ydesc, "气泡大小" };
				for (int i = 0; i < datas.size(); i++) {
					Map dt = datas.get(i);
					Object v1 = dt.get(chart.getY2col());
					Double y1 = ChartUtils.getKpiValue(v1);
					Object v2 = dt.get(chart.getYcol());
					Double y2 = ChartUtils.getKpiValue(v2);
					Object v3 = dt.get(chart.getY3col());
					Double y3 = ChartUtils.getKpiValue(v3);
					ret[i + 1] = new Object[] { y1, y2, y3 };
				}
			} else if ("scatter".equals(shape)) {
				// Scatter rows are {x from y2col, y from ycol}, both converted, so the plotted x
				// comes from y2col, not xcol.
				ret[0] = new Object[] { xdesc, ydesc };
				for (int i = 0; i < datas.size(); i++) {
					Map dt = datas.get(i);
					Object v1 = dt.get(chart.getY2col());
					Double y1 = ChartUtils.getKpiValue(v1);
					Object v2 = dt.get(chart.getYcol());
					Double y2 = ChartUtils.getKpiValue(v2);
					ret[i + 1] = new Object[] { y1, y2 };
				}
			} else {
				// For other shapes the x value is copied from xcol as found, and only the y value
				// goes through getKpiValue.
				ret[0] = new Object[] { "", ydesc };
				for (int i = 0; i < datas.size(); i++) {
					Map dt = datas.get(i);
					Object v = dt.get(chart.getYcol());
					Double kpiValue = ChartUtils.getKpiValue(v);
					ret[i + 1] = new Object[] { dt.get(chart.getXcol()),
							kpiValue };
				}
			}
		} else {
			// 多序列
			List<String> xlist = ExtChartUtils.getXcol(chart, datas);
			// With several series there is one row per entry of the x list, not per record; each
			// cell is looked up by x value and series name.
			ret = new Object[xlist.size() + 1][];
			if ("scatter".equals(shape)) {
				int index = 0;
				// Scatter gives each series two columns, so the header for series s1 and s2 is
				// ["", s1, "", s2].
				Object[] row = new Object[sers.size() * 2];
				ret[0] = row;
				for (int i = 0; i < sers.size(); i++) {
					String ser = sers.get(i);
					row[index] = "";
					index++;
					row[index] = ser;
					index++;
				}

				for (int i = 0; i < xlist.size(); i++) {
					index = 0;
					Object[] oneRow = new Object[sers.size() * 2];
					ret[i + 1] = oneRow;
					for (int j = 0; j < sers.size(); j++) {
						// For each series the pair is looked up twice, once for ycol and once for
						// y2col, by matching both the x value and the series column.
						Object v = ExtChartUtils.findYvalByXval(xlist.get(i),
								chart.getXcol(), chart.getYcol(),
								chart.getScol(), sers.get(j), datas);
						Double kpiValue = ChartUtils.getKpiValue(v);
						Object v2 = ExtChartUtils.findYvalByXval(xlist.get(i),
								chart.getXcol(), chart.getY2col(),
								chart.getScol(), sers.get(j), datas);
						// The y2col value is stored as found, while the ycol value beside it went
						// through getKpiValue. A row for two series reads [x1, y1, x2, y2].
						oneRow[index] = v2;
						index++;
						oneRow[index] = kpiValue;
						index++;
					}

				}
			} else {
				// Other shapes use a pivot table: column 0 holds the x value and column j+1 holds
				// series j. For example, 2 series give rows of width 3.
				Object[] row = new Object[sers.size() + 1];
				ret[0] = row;
				row[0] = "";
				for (int i = 0; i < sers.size(); i++) {
					row[i + 1] = sers.get(i);
				}

				for (int i = 0; i < xlist.size(); i++) {
					Object[] oneRow = new Object[sers.size() + 1];
					ret[i + 1] = oneRow;
					oneRow[0] = xlist.get(i);
					for (int j = 0; j < sers.size(); j++) {
						Object v = ExtChartUtils.findYvalByXval(xlist.get(i),
								chart.getXcol(), chart.getYcol(),
								chart.getScol(), sers.get(j), datas);
						Double kpiValue = ChartUtils.getKpiValue(v);
						oneRow[j + 1] = kpiValue;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Parses the properties, then builds the one chart that matches shape and lets it write its
	 * script. toPic is passed to every chart except RegressionChart.
	 */
	public void show() {
		init();

		try {
			// 下面是使用JS绘图的形式
			if (this.shape.equals("line")) {// 折线图
				LineChart chart = new LineChart(out, this.chart, formatCol,
						formatCol2, unitCol, unitCol2, action, margin,
						showLegend, legendLayout, legendPosition,
						legendBgColor, markerEnabled, tickInterval,
						routeXaxisLable, xdesc, ydesc, y2desc, xroute, ymin,
						xcnt, request,spline);
				// Left and right margins are set only on line, column, bar, area, scatter and
				// bubble charts; the other shapes ignore marginLeft and marginRight.
				chart.setMarginLeft(marginLeft);
				chart.setMarginRight(marginRight);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("column")) { // 立柱图
				ColumnChart chart = new ColumnChart(out, this.chart, formatCol,
						formatCol2, unitCol, unitCol2, action, margin,
						showLegend, legendLayout, legendPosition,
						legendBgColor, tickInterval, routeXaxisLable, xdesc,
						ydesc, y2desc, xroute, avgSer, ymin, xcnt, request);
				chart.setMarginLeft(marginLeft);
				chart.setMarginRight(marginRight);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("pie")) {// 饼图
				PieChart chart = new PieChart(out, this.chart, formatCol,
						unitCol, action, margin, showLegend, legendLayout,
						legendPosition, legendBgColor, showLabel, xcnt, request);
				// distance may be null when no property set it; labelType defaults to "np".
				chart.setDistance(distance);
				chart.setLabelType(labelType);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("ring")) {
				// 不输出任何内容
			} else if (this.shape.equals("regression")) {// 回归图
				RegressionChart chart = new RegressionChart(out, this.chart,
						formatCol, unitCol, action, margin, showLegend,
						legendLayout, legendPosition, legendBgColor, ydesc,
						tickInterval, routeXaxisLable, xdesc);
				// RegressionChart is the only one called without toPic and without the request.
				chart.createChartJS();
			} else if (this.shape.equals("bar")) {// 条形图
				BarChart chart = new BarChart(out, formatCol, unitCol, action,
						margin, showLegend, legendLayout, legendPosition,
						legendBgColor, xcnt, ymin, ydesc, tickInterval,
						routeXaxisLable, xdesc, this.chart, request);
				chart.setMarginLeft(marginLeft);
				chart.setMarginRight(marginRight);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("area")) {// 面积图
				AreaChart chart = new AreaChart(out, formatCol, unitCol,
						action, margin, showLegend, legendLayout,
						legendPosition, legendBgColor, markerEnabled, xcnt,
						routeXaxisLable, tickInterval, ydesc, ymin, xdesc,
						this.chart);
				chart.setMarginLeft(marginLeft);
				chart.setMarginRight(marginRight);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("combo")) {
				// 组合图不输出任何内容
			} else if (this.shape.equals("gauge")) {// 量程表
				GaugeChart chart = new GaugeChart(out, this.chart, formatCol,
						unitCol, action, margin, showLegend, legendLayout,
						legendPosition, legendBgColor, ymin, ymax, request,
						this.gaugeCnt);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("radar")) {// 雷达图
				RadarChart chart = new RadarChart(out, this.chart, formatCol,
						unitCol, action, margin, showLegend, legendLayout,
						legendPosition, legendBgColor, markerEnabled,
						tickInterval, routeXaxisLable, xdesc, ydesc, areaSer,
						xroute, ymin, xcnt, request);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("scatter")) {// 散点图
				ScatterChart chart = new ScatterChart(out, this.chart,
						formatCol, unitCol, action, margin, showLegend,
						legendLayout, legendPosition, legendBgColor,
						markerEnabled, tickInterval, routeXaxisLable, xdesc,
						ydesc, areaSer, xroute, xcnt, request);
				chart.setMarginLeft(marginLeft);
				chart.setMarginRight(marginRight);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("bubble")) {// 气泡图
				BubbleChart chart = new BubbleChart(out, this.chart, formatCol,
						unitCol, action, margin, showLegend, legendLayout,
						legendPosition, legendBgColor, markerEnabled,
						tickInterval, routeXaxisLable, xdesc, ydesc, areaSer,
						xroute, xcnt, request);
				chart.setMarginLeft(marginLeft);
				chart.setMarginRight(marginRight);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("map")) { // 区域图
				MapChart chart = new MapChart(out, this.chart, formatCol,
						unitCol, action, margin, ymin, ymax, mapJson,
						showLegend, legendLayout, legendPosition, legendBgColor,
						request);
				chart.createChartJS(toPic);
			} else if (this.shape.equals("heatmap")) {// 热图
				HeatmapChart chart = new HeatmapChart(out, this.chart,
						formatCol, unitCol, action, margin, showLegend,
						legendLayout, legendPosition, tickInterval,
						routeXaxisLable, ymin, xdesc, ydesc, xcnt, request);
				chart.createChartJS(toPic);
			} else {
				out.println("不存在该类型的图形：" + shape);
			}
		} catch (JspException e) {
			// The checked exception is wrapped so that callers of show need not declare
			// JspException.
			throw new IllegalStateException("图形输出失败：" + shape, e);
		}
	}

	public String getRouteXaxisLable() {
		return routeXaxisLable;
	}

	/**
	 * show and showData both run init, so a non-empty routeXaxisLable property overwrites whatever
	 * this setter stored.
	 */
	public void setRouteXaxisLable(String routeXaxisLable) {
		this.routeXaxisLable = routeXaxisLable;
	}

	public String getSecondYaxisType() {
		return secondYaxisType;
	}

	public void setSecondYaxisType(String secondYaxisType) {
		this.secondYaxisType = secondYaxisType;
	}

	public String getAvgSer() {
		return avgSer;
	}

	/**
	 * avgSer is passed only to ColumnChart.
	 */
	public void setAvgSer(String avgSer) {
		this.avgSer = avgSer;
	}

}
