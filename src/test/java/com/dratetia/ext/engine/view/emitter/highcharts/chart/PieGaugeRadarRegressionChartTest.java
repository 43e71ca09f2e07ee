/*
 * Renders pie, gauge, radar and regression charts from CSV rows through the statically imported
 * ChartExample helpers. run builds a request with compId c1 and xcolid 5 and returns the HTML or,
 * with toPic set, only the options object. Tests match substrings with has. They cover labels,
 * scales, the click action, percent units, picture output and empty data.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import static com.dratetia.ext.engine.example.ChartExample.context;
import static com.dratetia.ext.engine.example.ChartExample.readCsv;
import static com.dratetia.ext.engine.example.ChartExample.show;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetia.ext.engine.wrapper.ExtRequest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PieGaugeRadarRegressionChartTest {
	/**
	 * west has no sales value for Feb, which the radar and gauge cases rely on.
	 */
	private static final List<String> CSV = Arrays.asList("month,area,sales",
			"Jan,east,10", "Feb,east,30", "Mar,east,20", "Jan,west,7", "Feb,west,", "Mar,west,5");
	/**
	 * The last row's x is not a number; the regression test checks that its y of 9 is left out.
	 */
	private static final List<String> XY = Arrays.asList("x,y", "1,2", "2,4", "3,5", "a,9");

	private static String run(List<String> csv, String shape, boolean toPic, String... pairs) {
		ExtRequest req = new ExtRequest();
		req.setAttribute("compId", "c1");
		// xcolid 5 appears as the last argument of the click call, as in "c1, 5".
		req.setAttribute("xcolid", 5);
		return show(context(shape, readCsv(csv), pairs), req, toPic);
	}

	private static void has(String out, String... parts) {
		for (String p : parts)
			assertTrue(p + " in " + out, out.contains(p));
	}

	@Test
	public void pie() {
		// Only the first row of each month is drawn; rate=10000 with unit 元 gives the suffix 万元.
		String out = run(CSV, "pie", false, "xcol=month", "ycol=sales", "formatCol=0.0", "unitCol=元", "rate=10000");
		has(out, "<div id=\"chart1\"", "new Highcharts.Chart(", "defaultSeriesType: 'pie'",
				"{name: 'Jan', y: 10}", "{name: 'Feb', y: 30}", "{name: 'Mar', y: 20}",
				"this.point.name +'</b>: '+ formatNumber(this.y, '0.0') + '万元'", "enabled: false");
	}

	@Test
	public void pieLabels() {
		String out = run(CSV, "pie", false, "xcol=month", "ycol=sales", "showLabel=true", "unitCol=元");
		// Without labelType the label shows the name and the percentage, and without distance no
		// distance key is written.
		has(out, "enabled: true", "return this.point.name + ' ' + Highcharts.numberFormat(this.percentage, 2) + '%'; }");
		assertFalse(out.contains("distance"));
		out = run(CSV, "pie", false, "xcol=month", "ycol=sales", "showLabel=true", "unitCol=元",
				"labelType=pvn", "distance=30", "xcnt=2");
		has(out, "distance: 30,", "return Highcharts.numberFormat(this.percentage, 2) + '%'"
				+ " + ' ' + formatNumber(this.y, '') + '元' + ' ' + this.point.name; }");
		assertFalse(out.contains("'Mar'"));
	}

	@Test
	public void gauge() {
		String out = run(CSV, "gauge", false, "xcol=month", "ycol=sales", "formatCol=#.0", "unitCol=元");
		// Four panes share the width, so pane i is centred at (i + 0.5) / 4: 12.5% for the first
		// and 87.5% for the fourth. Feb's 30 gets a max of 50.
		has(out, "<div id=\"chart1\"", "type: 'gauge'",
				"{center: ['12.5%', '55%'], size: '45%', startAngle: -150, endAngle: 150}",
				"{center: ['87.5%', '55%']", "{pane: 1, min: 0, max: 50, title: {text: 'Feb'}}",
				"{name: 'Jan', yAxis: 0, data: [10]}", "{name: 'Feb', yAxis: 1, data: [30]}",
				"{name: 'Mar', yAxis: 2, data: [20]}", "{name: 'Jan', yAxis: 3, data: [7]}",
				"return formatNumber(this.y, '#.0') + '元'; }");
		// Only four gauges are drawn, even though five rows have a value.
		assertFalse(out.contains("yAxis: 4"));
	}

	@Test
	public void gaugeCntAndScale() {
		// gaugeCnt=2 centres the panes at 25% and 75% with size 90%, ymin/ymax replace the default
		// scale, and Mar falls outside the count.
		String out = run(CSV, "gauge", false, "xcol=month", "ycol=sales", "gaugeCnt=2", "ymin=5", "ymax=40");
		has(out, "{center: ['25%', '55%'], size: '90%'", "{center: ['75%', '55%']",
				"{pane: 1, min: 5, max: 40, title: {text: 'Feb'}}", "{name: 'Feb', yAxis: 1, data: [30]}");
		assertFalse(out.contains("'Mar'"));
		// The default max is rounded up from the value: 0.3 gives 0.5, and 120 gives 200.
		has(run(Arrays.asList("n,v", "a,0.3"), "gauge", false, "xcol=n", "ycol=v"), "min: 0, max: 0.5,");
		has(run(Arrays.asList("n,v", "a,120"), "gauge", false, "xcol=n", "ycol=v"), "min: 0, max: 200,");
	}

	@Test
	public void radar() {
		// areaSer names the series drawn as an area; the others stay lines, and a blank cell
		// becomes null.
		String out = run(CSV, "radar", false, "xcol=month", "ycol=sales", "scol=area", "areaSer=west", "unitCol=元");
		has(out, "<div id=\"chart1\"", "polar: true", "categories: ['Jan','Feb','Mar']",
				"{name: 'east', type: 'line', data: [10,30,20]}", "{name: 'west', type: 'area', data: [7,null,5]}",
				"this.x +': '+ formatNumber(this.y, '') + '元'", "marker: {enabled: true}");
		assertFalse(out.contains("inverted") || out.contains("min:") || out.contains("tickInterval"));
	}

	@Test
	public void radarOneSeriesAndOptions() {
		// Without scol there is one series, named after the ycol column.
		String out = run(CSV, "radar", false, "xcol=month", "ycol=sales", "xcnt=2", "xroute=true",
				"ymin=0", "tickInterval=1", "markerEnabled=false");
		has(out, "categories: ['Jan','Feb']", "{name: 'sales', type: 'line', data: [10,30]}", "inverted: true",
				"min: 0,", "tickInterval: 1,", "marker: {enabled: false}");
		assertFalse(out.contains("'east'"));
	}

	@Test
	public void regression() {
		// Least squares on (1,2),(2,4),(3,5): the means are 2 and 11/3, the slope is (5/3 + 4/3) /
		// 2 = 1.5, and the intercept is 11/3 − 3 ≈ 0.6667. The line runs from x = 1 (2.1667) to x
		// = 3 (5.1667).
		String out = run(XY, "regression", true, "xcol=x", "ycol=y", "xdesc=X轴", "ydesc=Y轴", "unitCol=元");
		has(out, "<div id=\"chart1\"", "defaultSeriesType: 'scatter'", "{name: 'y', data: [{x: 1, y: 2, name: '1'},{x: 2, y: 4, name: '2'},{x: 3, y: 5, name: '3'}]}",
				"{name: 'y = 1.5x + 0.6667', type: 'line', marker: {enabled: false}, "
				+ "data: [[1, 2.1666666667], [3, 5.1666666667]]}",
				"title: {text: 'X轴'}", "title: {text: 'Y轴'}", "formatNumber(this.y, '') + '元'");
		assertFalse(out.contains("9]"));
	}

	@Test
	public void regressionLineCases() {
		// For (0,-1),(2,3) the slope is 2 and the intercept −1, written with a minus sign as "-
		// 1".
		has(run(Arrays.asList("x,y", "0,-1", "2,3"), "regression", false, "xcol=x", "ycol=y"),
				"{name: 'y = 2x - 1', type: 'line'", "data: [[0, -1], [2, 3]]");
		// Two points with the same x leave the slope undefined, so no line series is written.
		String out = run(Arrays.asList("x,y", "1,2", "1,3"), "regression", false, "xcol=x", "ycol=y",
				"tickInterval=2", "routeXaxisLable=-45");
		has(out, "data: [{x: 1, y: 2, name: '1'},{x: 1, y: 3, name: '1'}]", "tickInterval: 2,", "labels: {rotation: -45, align: 'right'}");
		assertFalse(out.contains("type: 'line'"));
	}

	@Test
	public void regressionClickKeyIsTheCellText() {
		// The point name keeps the cell text "1.50" while x is the number 1.5; ys maps that text
		// to the xcolDesc value P1.
		String out = run(Arrays.asList("id,x,y", "P1,1.50,2", "P2,2.00,4", "P3,3.00,5"), "regression", false,
				"xcol=x", "ycol=y", "xcolDesc=id", "action=drill");
		has(out, "{x: 1.5, y: 2, name: '1.50'}", "var xvalue = this.name;", "\"1.50\":\"P1\"",
				"drill(ys[xvalue], xvalue, yvalue, svalue, pos);");
	}

	@Test
	public void percentUnitIsCarriedByTheFormat() {
		List<String> csv = Arrays.asList("k,v", "1,0.125", "2,0.5", "3,0.375");
		for (String shape : new String[] { "pie", "gauge", "radar", "regression" }) {
			// A format that already has % carries the percent, so the % unit is not appended.
			String out = run(csv, shape, false, "xcol=k", "ycol=v", "unitCol=%", "formatCol=0.0%",
					"showLabel=true", "labelType=v");
			has(out, "formatNumber(this.y, '0.0%') + ''");
			assertFalse(shape, out.contains("+ '%'"));
		}
	}

	@Test
	public void toPicWritesOptionsOnly() {
		for (String shape : new String[] { "pie", "gauge", "radar" }) {
			String out = run(CSV, shape, true, "xcol=month", "ycol=sales", "width=640", "height=320");
			has(out, "width: 640,", "height: 320,", "'Feb'");
			assertFalse(out.contains("<div") || out.contains("<script") || out.contains("Highcharts.Chart("));
			// Picture mode returns one options object with no HTML or script wrapper.
			assertTrue(out.trim().startsWith("{") && out.trim().endsWith("}"));
		}
	}

	@Test
	public void clickActionAndNoRows() {
		has(run(CSV, "pie", false, "xcol=month", "ycol=sales", "action=go"), "var xvalue = this.name;",
				"go(ys[xvalue], xvalue, yvalue, svalue, pos, c1, 5);");
		has(run(CSV, "gauge", false, "xcol=month", "ycol=sales", "action=go"), "var xvalue = this.series.name;",
				"go(ys[xvalue], xvalue, yvalue, svalue, pos, c1, 5);");
		has(run(CSV, "radar", false, "xcol=month", "ycol=sales", "action=go"),
				"var xvalue = this.series.xAxis.categories[this.x];", "go(ys[xvalue], xvalue, yvalue, svalue, pos, c1, 5);");
		for (String shape : new String[] { "pie", "gauge", "radar", "regression" })
			has(run(Arrays.asList("month,sales"), shape, false, "xcol=month", "ycol=sales"), "图形data属性所指向的List为null");
	}
}
