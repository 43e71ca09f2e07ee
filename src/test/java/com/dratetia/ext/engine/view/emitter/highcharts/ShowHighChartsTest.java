/*
 * Tests ShowHighCharts through ChartExample over one four-row table of two months and two areas,
 * in which west has no February sales. The tests check the bar chart's script and picture output,
 * the showData tables of line, scatter and bubble charts with one or more series, unknown shapes,
 * duplicate and malformed properties, and NumFormat.
 */
package com.dratetia.ext.engine.view.emitter.highcharts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dratetia.ext.engine.example.ChartExample;
import com.dratetia.ext.engine.init.ExtEnvirContext;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.context.chart.ChartLinkContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

public class ShowHighChartsTest {

	private static ChartContext chart(String shape, String... pairs) {
		// mid holds each month's number and serves as xcolDesc. cost and size supply the second
		// and third values of scatter and bubble points.
		return ChartExample.context(shape, ChartExample.readCsv(Arrays.asList("month,mid,area,sales,cost,size",
				"Jan,1,east,10,3,5", "Feb,2,east,12.5,4,6", "Jan,1,west,7,2,1", "Feb,2,west,,5,2")), pairs);
	}

	private static String show(ChartContext chart) {
		return ChartExample.show(chart, new ExtRequest(), false);
	}

	private static Object[][] data(ChartContext chart) {
		return new ShowHighCharts(null, chart, new ExtRequest(), new ExtEnvirContext(), false).showData();
	}

	@Test
	public void barChartWritesCategoriesSeriesClickAndLink() {
		ChartContext c = chart("bar", "xcol=month", "ycol=sales", "scol=area", "xcolDesc=mid", "action=doClick",
				"marginLeft=80");
		c.setLink(new ChartLinkContext(new String[] { "a.jsp" }, new String[] { "t1" }, new String[] { "url" }, "p=1"));
		ExtRequest request = new ExtRequest();
		request.setAttribute("compId", "comp1");
		request.setAttribute("xcolid", 2);
		String out = ChartExample.show(c, request, false);
		assertTrue(out.startsWith(" <div id=\"chart1\""));
		assertTrue(out.contains("'Jan','Feb'"));
		assertTrue(out.contains("name: 'east'") && out.contains("data: [10,12.5]"));
		// West's empty February sales is written as null in its place.
		assertTrue(out.contains("name: 'west'") && out.contains("data: [7,null]"));
		// mid is not a y column, so its cells stay text and the keys map to "1" and "2".
		assertTrue(out.contains("var ys = {\"Jan\":\"1\",\"Feb\":\"2\"};"));
		// The request's compId is written unquoted, as comp1, followed by xcolid.
		assertTrue(out.contains("doClick(ys[xvalue], xvalue, yvalue, svalue, pos, comp1, 2)"));
		assertTrue(out.contains("chartComp_Link('mid', ys[xvalue], ['a.jsp'], 'p=1', ['t1'],['url'])"));
		assertTrue(out.contains("marginLeft: 80,"));
		assertFalse(out.contains("marginRight"));
	}

	@Test
	public void barChartToPicWritesTheOptionsAlone() {
		String out = ChartExample.show(chart("bar", "xcol=month", "ycol=sales", "width=600", "height=300"),
				new ExtRequest(), true);
		// In picture mode the output is only the options object, with the numeric width and height
		// inside it.
		assertTrue(out.trim().startsWith("{") && out.trim().endsWith("}"));
		assertTrue(out.contains("width: 600,") && out.contains("height: 300,"));
		assertFalse(out.contains("<script") || out.contains("<div"));
	}

	@Test
	public void showDataOfOneSeries() {
		Object[][] plain = data(chart("line", "xcol=month", "ycol=sales", "ydesc=Sales"));
		// Without a series column, the first row is a header of "" and the y description, and each
		// data row follows: four rows plus the header.
		assertArrayEquals(new Object[] { "", "Sales" }, plain[0]);
		assertArrayEquals(new Object[] { "Feb", 12.5 }, plain[2]);
		assertArrayEquals(new Object[] { "Feb", null }, plain[4]);
		Object[][] scatter = data(chart("scatter", "xcol=month", "ycol=sales", "y2col=cost", "xdesc=Cost"));
		// A scatter table's header puts xdesc over the cost column, and its rows pair cost with
		// sales as Doubles.
		assertArrayEquals(new Object[] { "Cost", "" }, scatter[0]);
		assertArrayEquals(new Object[] { 4.0, 12.5 }, scatter[2]);
		Object[][] bubble = data(chart("bubble", "xcol=month", "ycol=sales", "y2col=cost", "y3col=size"));
		// A bubble row holds cost, sales and size: west's January row is 2, 7 and 1.
		assertArrayEquals(new Object[] { 2.0, 7.0, 1.0 }, bubble[3]);
		assertEquals(5, bubble.length);
	}

	@Test
	public void showDataOfSeveralSeries() {
		Object[][] plain = data(chart("line", "xcol=month", "ycol=sales", "scol=area"));
		// With a series column, the rows are grouped by month, one column per area, giving a
		// header and two months.
		assertArrayEquals(new Object[] { "", "east", "west" }, plain[0]);
		assertArrayEquals(new Object[] { "Jan", 10.0, 7.0 }, plain[1]);
		assertArrayEquals(new Object[] { "Feb", 12.5, null }, plain[2]);
		assertEquals(3, plain.length);
		Object[][] scatter = data(chart("scatter", "xcol=month", "ycol=sales", "y2col=cost", "scol=area"));
		assertArrayEquals(new Object[] { "", "east", "", "west" }, scatter[0]);
		// Here each series takes a cost and a sales column, and the cost cells stay BigDecimal.
		assertArrayEquals(new Object[] { new BigDecimal("4"), 12.5, new BigDecimal("5"), null }, scatter[2]);
	}

	@Test
	public void unknownShapeIsReportedAndRingAndComboWriteNothing() {
		// The message ends with the newline that println adds.
		assertEquals("不存在该类型的图形：pyramid\n", show(chart("pyramid", "xcol=month", "ycol=sales")));
		assertEquals("", show(chart("ring", "xcol=month", "ycol=sales")));
		assertEquals("", show(chart("combo", "xcol=month", "ycol=sales")));
	}

	@Test
	public void initKeepsLastNonBlankValueAndOnlyExactFlags() {
		// Expected: a repeated property keeps its last non-blank value, only an exact "true" turns
		// a flag on, and an unknown name is ignored.
		String out = show(chart("bar", "xcol=month", "ycol=sales", "showLegend=false", "showLegend=TRUE",
				"legendLayout=horizontal", "legendLayout=", "nosuch=1"));
		assertTrue(out.contains("enabled: false"));
		assertTrue(out.contains("layout: 'horizontal'"));
		assertThrows(NumberFormatException.class, () -> show(chart("bar", "xcol=month", "ycol=sales", "marginLeft=wide")));
	}

	@Test
	public void numFormatWritesNumberLiteralsOrNull() {
		assertEquals("null", ChartUtils.NumFormat(null, "###"));
		assertEquals("null", ChartUtils.NumFormat("n/a", "###"));
		// Grouping is turned off, so "#,##0.00" gives 1234.57 rather than 1,234.57.
		assertEquals("1234.57", ChartUtils.NumFormat(new BigDecimal("1234.567"), "#,##0.00"));
	}
}
