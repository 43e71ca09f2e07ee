/*
 * Drives RingChart, ComboChart, DynamicChart and PlotChart/PlotChartX directly through long
 * positional constructor calls, each writing its script into the ExtWriter wrapped around sw. The
 * test then reads sw. JUnit makes a new instance per test, so each test starts with an empty
 * buffer, and tests that emit twice clear it with setLength(0) in between. Rows come from
 * '|'-separated CSV text, with the named numeric columns turned into BigDecimal.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetia.ext.engine.example.ChartExample;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The stand-alone script emitters on two series of a few rows.
 */
public class ScriptEmittersTest {
	/**
	 * x is yyyyMM text; u holds each row's unit and f its number format.
	 */
	private static final String MONTHS = "x,s,y,u,f|201401,A,12.5,元,0.00|201402,A,7,元,0.00|201401,B,3,个,0.00|201402,B,4.75,个,0.00";
	/**
	 * x is yyyyMMdd text, giving day-level dates.
	 */
	private static final String DAYS = "x,s,y|20140105,A,1|20140106,A,2|20140105,B,3|20140106,B,4";
	// a ring per x value, a point per series value; each ring has its own format
	private static final String RING = "x,s,y,u,f|2014,A,12.5,元,0.##|2014,B,0.125,元,0.##|2015,A,3.26,个,0.0|2015,B,4,个,0.0";
	/**
	 * x is numeric here; v holds a per-point label that only PlotChartX reads.
	 */
	private static final String PLOT = "x,s,y,u,v|1.5,A,2,元,p1|3,A,4,元,p2|5,B,6,个,q1|7,B,8.25,个,q2";

	/**
	 * One writer per test instance; every emitter call in a test appends to the same buffer.
	 */
	private StringWriter sw = new StringWriter();
	private ExtWriter out = new ExtWriter(sw);

	/** Rows of the CSV text (lines split at '|'), the cells of the numeric columns as BigDecimal. */
	private static List rows(String csv, String... numCols) {
		// Cells arrive as text; only numeric columns should be listed, since BigDecimal throws on
		// blank or non-numeric text such as a yyyyMM date.
		List<Map<String, Object>> rows = ChartExample.readCsv(Arrays.asList(csv.split("\\|")));
		for (Map<String, Object> row : rows) {
			for (String col : numCols) {
				row.put(col, new BigDecimal((String) row.get(col)));
			}
		}
		return rows;
	}

	private static int count(String s, String part) {
		// Limit −1 keeps trailing empty pieces so a match at the end still counts, and quote makes
		// part literal; "abab" split on "ab" gives three pieces, a count of 2.
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private String ring(String formatCol, String innerSize, String size) throws Exception {
		// u is the unit column; formatCol may be null, in which case values print as given.
		new RingChart(out, "r1", rows(RING, "y"), "x", "y", "s", innerSize, size, null, null, "Ring", formatCol, "u", null,
				null, false, true, null, null, null).createChartJS();
		return sw.toString();
	}

	private String combo(String title, String legendLayout, String legendBgColor, String rightSerUnit) throws Exception {
		// "B" is the series sent to the right axis; rightSerUnit sets the right axis unit text.
		new ComboChart(out, "c1", rows(MONTHS, "y"), "x", "y", "s", null, null, title, "f", "u", null, null, false,
				true, legendLayout, null, legendBgColor, "B", null, null, rightSerUnit, null).createChartJS();
		return sw.toString();
	}

	private String dynamic(String csv) throws Exception {
		new DynamicChart(out, "d1", rows(csv, "y"), "x", "y", "s", null, null, "Dyn", "f", "u", "go(xvalue)", null,
				false, true, null, null, null).createChartJS();
		return sw.toString();
	}

	private String plot(List rows, String scol, String xAxisType, String action) throws Exception {
		new PlotChart(out, "p1", rows, "x", "y", scol, null, null, "Plot", null, "u", action, null, false,
				xAxisType, true, null, null, null, true, false, null).createChartJS();
		return sw.toString();
	}

	private String plotX(List rows, String scol, String xAxisType, boolean showDataLabels) throws Exception {
		new PlotChartX(out, "px", rows, "x", "y", scol, null, null, "PlotX", null, "u", null, null,
				false, xAxisType, true, null, null, null, true, false, null, null, "X", "Y", "v", showDataLabels, false)
				.createChartJS();
		return sw.toString();
	}

	@Test
	public void ringChartWritesARingPerXValue() throws Exception {
		String js = ring(null, null, null);
		assertTrue(js.contains("'name':'2014'"));
		assertTrue(js.contains("'name':'2015'"));
		// Point names join x and series (2015 + B), and colours follow the palette by point order,
		// so the fourth point gets #80699B.
		assertTrue(js.contains("'name':'2015B', \r\n\t'color':'#80699B', \r\n\t'y':4\r\n"));
		// Units are keyed by the same joined point names.
		assertTrue(js.contains("'2014A' : '元',\r\n'2014B' : '元',\r\n'2015A' : '个',\r\n'2015B' : '个'\r\n"));
	}

	@Test
	public void comboChartWritesColumnsAndTheRightSeriesAsSpline() throws Exception {
		String js = combo("Combo", null, null, null);
		assertTrue(js.contains("'201401','201402'\t"));
		assertTrue(js.contains("format:'{value}元'"));
		// Values use format f (0.00), so 12.5 prints as 12.50; series B goes to yAxis 1 as a
		// spline.
		assertTrue(js.contains("type: 'column',\t\t     \r\n  \tname: 'A',     \r\n \t\tcolor: '#4572A7',    \r\n \t\tdata: [12.50,7.00] "));
		assertTrue(js.contains("type: 'spline',\t\t     \r\n yAxis: 1, \tname: 'B',     \r\n \t\tcolor: '#AA4643',    \r\n \t\tdata: [3.00,4.75] "));
	}

	@Test
	public void dynamicChartWritesAnAreaPerSeriesFromTheFirstMonth() throws Exception {
		String js = dynamic(MONTHS);
		// Month numbers are zero-based in Date.UTC, so 201401 becomes Date.UTC(2014,0).
		assertTrue(js.contains("detailStart = Date.UTC(2014,0)"));
		assertTrue(js.contains("to: Date.UTC(2014,1),"));
		assertTrue(js.contains("pointStart: Date.UTC(2014,0),    \r\n \t\tdata: [\r\n12.5,7] "));
		assertTrue(js.contains("pointStart: Date.UTC(2014,0),    \r\n \t\tdata: [\r\n3,4.75] "));
		assertTrue(js.contains("name: 'B', \t\t\r\n \t\t\t\t\t\t\tpointStart: detailStart,"));
		assertTrue(js.contains("'A' : '元',\r\n'B' : '个'\r\n"));
	}

	@Test
	public void plotChartWritesEachSeriesPoints() throws Exception {
		String js = plot(rows(PLOT, "x", "y"), "s", null, null);
		assertTrue(js.contains("name: 'A',     \r\n \t\ttype: 'scatter',\t   \t\t\t \r\n\t\tcolor: '#4572A7',    \r\n \t data: [[1.5,2],\r\n[3,4]\r\n] "));
		assertTrue(js.contains("name: 'B',     \r\n \t\ttype: 'scatter',\t   \t\t\t \r\n\t\tcolor: '#AA4643',    \r\n \t data: [[5,6],\r\n[7,8.25]] "));
		assertTrue(js.contains("'A' : '元',\r\n'B' : '个'\r\n"));
	}

	@Test
	public void plotChartXWritesLabelledPointsForTheLookupAndTheChart() throws Exception {
		String js = plotX(rows(PLOT, "x", "y"), "s", null, false);
		// Each series' labelled points appear twice, once for the label lookup and once in the
		// chart data.
		assertEquals(2, count(js, "data: [[1.5,2,'p1'],[3,4,'p2']] "));
		assertEquals(2, count(js, "data: [[5,6,'q1'],[7,8.25,'q2']] "));
		assertTrue(js.contains("'<b>'+_series.getData(this.x,this.y,this.series.name)+'</b><br/>X：'+ vx +' <br/>Y：'+ vy;"));
	}

	/** Each series is named after its value, so the label lookup by series name finds it. */
	@Test
	public void plotChartXNamesEachSeriesAfterItsValue() throws Exception {
		String js = plotX(rows(PLOT, "x", "y"), "s", null, true);
		assertEquals(2, count(js, "name: 'A',"));
		assertEquals(2, count(js, "name: 'B',"));
		assertTrue(js.contains("dataLabels:{enabled:true,formatter: function() {return _series.getData(this.x,this.y,this.series.name)}}"));
	}

	/** Each ring's values keep the digits of that ring's format. */
	@Test
	public void ringChartFormatsValuesWithTheRingsFormat() throws Exception {
		String js = ring("f", null, null);
		assertTrue(js.contains("'name':'2014A', \r\n\t'color':'#4572A7', \r\n\t'y':12.5\r\n"));
		// Ring 2014 uses 0.##, so 0.125 shows as 0.12; ring 2015 uses 0.0, so 3.26 shows as 3.3.
		assertTrue(js.contains("'name':'2014B', \r\n\t'color':'#AA4643', \r\n\t'y':0.12\r\n"));
		assertTrue(js.contains("'name':'2015A', \r\n\t'color':'#89A54E', \r\n\t'y':3.3\r\n"));
	}

	/** The click action sits on the scatter series and gets the point's own x. */
	@Test
	public void plotChartClickActsOnScatterPointsWithTheirX() throws Exception {
		String js = plot(rows(PLOT, "x", "y"), "s", null, "go(xvalue)");
		assertTrue(js.contains("plotOptions: {  \t   \r\n\t\t\tscatter: {\t   \r\n\t\t\t\tcursor: 'pointer',"));
		assertTrue(js.contains("var xvalue = this.x;\t\r\n\t\t\t\t\t\t\tgo(xvalue) ;"));
		assertFalse(js.contains("categories"));
	}

	/** Months and days are formatted with %m in the tooltip and the click action. */
	@Test
	public void dynamicChartFormatsMonthsAndDaysWithPercentM() throws Exception {
		String js = dynamic(MONTHS);
		// Two matches: the tooltip and the click action.
		assertEquals(2, count(js, "var xvalue = Highcharts.dateFormat('%Y-%m', this.x);"));
		sw.getBuffer().setLength(0);
		js = dynamic(DAYS);
		assertEquals(2, count(js, "var xvalue = Highcharts.dateFormat('%Y-%m-%e', this.x);"));
		// 20140105 becomes Date.UTC(2014,0,5), the first x value.
		assertTrue(js.contains("detailStart = Date.UTC(2014,0,5)"));
	}

	/** Past xcnt x values, the categories are cut like the series. */
	@Test
	public void barChartCutsCategoriesAtXcnt() {
		String js = ChartExample.show(ChartExample.context("bar",
				ChartExample.readCsv(Arrays.asList("x,s,y", "a,A,1", "b,A,2", "c,A,3", "a,B,4", "b,B,5", "c,B,6")),
				"xcol=x", "ycol=y", "scol=s", "xcnt=2"), new ExtRequest(), false);
		// xcnt=2 keeps categories a and b, and each series keeps its first two values.
		assertTrue(js.contains("categories: [ \t   \r\n'a','b' \r\n"));
		assertFalse(js.contains("'c'"));
		assertTrue(js.contains("data: [1,2] "));
		assertTrue(js.contains("data: [4,5] "));
	}

	/** The combo chart's title, legend and right unit are escaped in the script. */
	@Test
	public void comboChartEscapesItsTexts() throws Exception {
		// Each text holds a single quote, which must come out as \' inside the script strings.
		String js = combo("Bob's", "it's", "o'", "k'");
		assertTrue(js.contains("text: 'Bob\\'s',"));
		assertTrue(js.contains("layout: 'it\\'s',"));
		assertTrue(js.contains("backgroundColor: 'o\\''"));
		assertTrue(js.contains("format:'{value}k\\''"));
	}

	/** Month data are spaced a month apart, in the main and the detail series. */
	@Test
	public void dynamicChartSpacesMonthsAMonthApart() throws Exception {
		String js = dynamic(MONTHS);
		// Four matches: the main and detail series of A and of B.
		assertEquals(4, count(js, "pointInterval: 1, pointIntervalUnit: 'month',"));
		assertFalse(js.contains("24 * 3600 * 1000"));
	}

	/** Rows without a series value draw one series instead of failing. */
	@Test
	public void plotChartsTakeRowsWithoutASeries() throws Exception {
		// "none" is not a column, so all four rows go into one series.
		String js = plot(rows(PLOT, "x", "y"), "none", null, null);
		assertTrue(js.contains("data: [[1.5,2],\r\n[3,4],\r\n[5,6],\r\n[7,8.25]] "));
		sw.getBuffer().setLength(0);
		js = plotX(rows(PLOT, "x", "y"), "none", null, false);
		assertEquals(2, count(js, "data: [[1.5,2,'p1'],[3,4,'p2'],[5,6,'q1'],[7,8.25,'q2']] "));
	}

	/** On a datetime axis, date texts become the points' times. */
	@Test
	public void plotChartsPlaceDateTextsOnADatetimeAxis() throws Exception {
		String js = plot(rows(MONTHS, "y"), "s", "datetime", null);
		assertTrue(js.contains("type: 'datetime',"));
		assertTrue(js.contains("data: [[Date.UTC(2014,0),12.5],\r\n[Date.UTC(2014,1),7]"));
		assertTrue(js.contains("var xvalue = Highcharts.dateFormat('%Y-%m', this.x);"));
		sw.getBuffer().setLength(0);
		js = plotX(rows(DAYS, "y"), "s", "datetime", false);
		assertTrue(js.contains("type: 'datetime',"));
		// DAYS has no v column, so each point's label is the text 'null'.
		assertEquals(2, count(js, "data: [[Date.UTC(2014,0,5),1,'null'],[Date.UTC(2014,0,6),2,'null']] "));
	}

	/** The innerSize and size are the ring's ratios. */
	@Test
	public void ringChartTakesItsInnerSizeAndSize() throws Exception {
		String js = ring(null, "60%", "80%");
		// Two matches, one for each ring (2014 and 2015).
		assertEquals(2, count(js, "'innerSize':'60%', \r\n\t'size':'80%', \r\n"));
	}
}
