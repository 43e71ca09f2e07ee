/*
 * Renders line, column and area charts through ChartExample.context and ChartExample.show, then
 * searches the returned HTML and script for expected fragments. The request carries compId and
 * xcolid, which show up in the click-action call. The short show overload appends the xcol, ycol
 * and scol mappings after the test's own pairs and always uses the shared CSV in page mode.
 * assertSeries holds the checks common to the three shapes.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetia.ext.engine.example.ChartExample;
import com.dratetia.ext.engine.wrapper.ExtRequest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LineColumnAreaChartTest {
	// series B'2 has no value at b; r (the second y column) is missing at c
	private static final List<String> CSV = Arrays.asList("x,s,v,r,f,u",
			"a,A,1,0.5,0.0,元", "b,A,2,0.25,0.0,元", "c,A,3,,0.0,元", "a,B'2,4,1,0.0,元", "c,B'2,6.5,,0.0,元");
	private static final String[] SHAPES = { "line", "column", "area" };

	private static String show(String shape, boolean toPic, List<String> csv, String... pairs) {
		ExtRequest req = new ExtRequest();
		req.setAttribute("compId", "c1");
		// xcolid 2 and compId c1 come back as the last two arguments of the click action, as in
		// "c1, 2".
		req.setAttribute("xcolid", 2);
		return ChartExample.show(ChartExample.context(shape, ChartExample.readCsv(csv), pairs), req, toPic);
	}

	private static String show(String shape, String... pairs) {
		// copyOf pads the array with three nulls, which the three mappings then fill.
		String[] all = Arrays.copyOf(pairs, pairs.length + 3);
		all[pairs.length] = "xcol=x";
		all[pairs.length + 1] = "ycol=v";
		all[pairs.length + 2] = "scol=s";
		return show(shape, false, CSV, all);
	}

	private static void assertHas(String out, String... parts) {
		for (String p : parts)
			assertTrue(p + " in " + out, out.contains(p));
	}

	private static void assertSeries(String out) {
		// The quote in B'2 is escaped as B\'2, and B'2 has no row at b, so its middle value is
		// null.
		assertHas(out, "<div id=\"chart1\"", "new Highcharts.Chart(", "categories: ['a','b','c']",
				"{ name: 'A', color: '#4572A7', data: [1,2,3] }",
				"{ name: 'B\\'2', color: '#AA4643', data: [4,null,6.5] }");
	}

	@Test
	public void line() {
		// rate=10000 together with unit 元 gives the suffix 万元.
		String out = show("line", "formatCol=f", "unitCol=u", "rate=10000", "xdesc=Year");
		assertSeries(out);
		assertHas(out, "defaultSeriesType: 'line'", "marker: { enabled: true }", "title: { text: 'Year' }",
				"formatNumber(this.y, '0.0') + '万元'");
		assertFalse(out.contains("inverted"));
		assertFalse(out.contains("yAxis: 1"));
	}

	@Test
	public void column() {
		String out = show("column", "formatCol=#,##0", "unitCol=kg");
		assertSeries(out);
		assertHas(out, "defaultSeriesType: 'column'", "formatNumber(this.y, '#,##0') + 'kg'");
		assertFalse(out.contains("plotLines"));
	}

	@Test
	public void area() {
		String out = show("area", "markerEnabled=false", "action=go", "ymin=0", "marginRight=40", "routeXaxisLable=-30");
		assertSeries(out);
		assertHas(out, "defaultSeriesType: 'area'", "marker: { enabled: false }", "min: 0,", "marginRight: 40,",
				"labels: { rotation: -30, align: 'right' }",
				"go(ys[xvalue], xvalue, yvalue, svalue, pos);", "var ys = {\"a\":\"a\",\"b\":\"b\",\"c\":\"c\"}");
	}

	@Test
	public void secondAxis() {
		for (String shape : new String[] { "line", "column" }) {
			// A second y column adds one series per series value, named "<series>-<y2desc>" and
			// drawn on yAxis 1; a blank r gives null.
			String out = show(shape, "y2col=r", "formatCol2=0%", "unitCol2=%", "y2desc=Rate", "formatCol=f");
			assertHas(out, "{ name: 'A-Rate', color: '#89A54E', yAxis: 1, data: [0.5,0.25,null] }",
					"{ name: 'B\\'2-Rate', color: '#80699B', yAxis: 1, data: [1,null,null] }",
					"opposite: true", "title: { text: 'Rate' }", "this.value * 100 + '%'",
					"if (this.series.options.yAxis == 1) return '<b>'+ this.series.name +'</b><br/>'+ this.x +': '+ formatNumber(this.y, '0%') + '';",
					"formatNumber(this.y, '0.0') + '';", "margin: [10, 100, 50, 100]");
		}
	}

	@Test
	public void lineOptions() {
		String out = show("line", false, CSV, "xcol=x", "ycol=v", "ydesc=Sales", "spline=true", "xroute=true",
				"action=go", "marginLeft=30", "routeXaxisLable=45", "tickInterval=2");
		assertHas(out, "defaultSeriesType: 'spline'", "inverted: true", "marginLeft: 30,",
				"{ name: 'Sales', color: '#4572A7', data: [1,2,3] }", "go(ys[xvalue], xvalue, yvalue, svalue, pos, c1, 2);",
				"labels: { rotation: 45, align: 'left' }", "tickInterval: 2,");
		assertFalse(out.contains("marginRight"));
	}

	@Test
	public void columnOptions() {
		String out = show("column", "avgSer=B'2", "xroute=true", "marginLeft=30", "tickInterval=2");
		// avgSer draws a dashed line at the mean of B'2: (4 + 6.5) / 2 = 5.25.
		assertHas(out, "inverted: true", "marginLeft: 30,", "tickInterval: 2,",
				"plotLines: [{ value: 5.25, color: '#AA4643', width: 1, dashStyle: 'ShortDash', zIndex: 5, label: { text: 'B\\'2: 5.25' } }]");
		assertFalse(out.contains("value: 2,"));
	}

	@Test
	public void picLimitsAndEmpty() {
		// maxsercnt is a static that other tests read, so it is set to 1 only inside try and
		// restored in finally.
		int max = LineChart.maxsercnt;
		LineChart.maxsercnt = 1;
		try {
			for (String shape : SHAPES) {
				// In picture mode the output is the bare options object: maxsercnt 1 keeps only
				// series A, xcnt=2 keeps a and b, and width=auto becomes 300.
				String out = show(shape, true, CSV, "xcol=x", "ycol=v", "scol=s", "xcnt=2", "width=auto");
				assertTrue(out.startsWith("{"));
				assertHas(out, "width: 300,", "categories: ['a','b']", "data: [1,2] }");
				assertFalse(out.contains("<div") || out.contains("B\\'2"));
				// A header-only CSV yields the error text instead of a chart.
				assertEquals("图形data属性所指向的List为null\n", show(shape, false, CSV.subList(0, 1), "xcol=x", "ycol=v"));
			}
		} finally {
			LineChart.maxsercnt = max;
		}
	}
}
