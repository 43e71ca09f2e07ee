/*
 * Builds a Highcharts options script with HighchartsChart from CSV rows plus key=value settings,
 * then checks the series, axes, tooltip and plotOptions it writes. Each setting becomes a
 * ChartKeyContext pair, and createChartJS returns the script text. The chart helper parses that
 * text with json-lib so the tests can walk the objects. Tests call js directly when they match raw
 * text, such as unquoted function bodies, or when they need their own rows.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetia.ext.engine.example.ChartExample;
import com.dratetia.ext.engine.view.context.chart.ChartKeyContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.Test;

public class HighchartsChartTest {
	/**
	 * Two series with two x values each; sales is in 元 and cost in 个, so the tooltip tests can
	 * tell which unit was taken from which series.
	 */
	private static final List<String> CSV = Arrays.asList("ser,x,y,unit",
			"sales,201401,10,元", "sales,201402,20,元", "cost,201401,5,个", "cost,201402,7.5,个");
	/**
	 * Expected default series array, with %1$s filled by String.format with the chart type; both
	 * series sit on x and y axis 0 and are visible.
	 */
	private static final String SERIES = "[{\"data\":[10,20],\"type\":\"%1$s\",\"xAxis\":0,\"yAxis\":0,\"visible\":true,\"name\":\"sales\"},"
			+ "{\"data\":[5,7.5],\"type\":\"%1$s\",\"xAxis\":0,\"yAxis\":0,\"visible\":true,\"name\":\"cost\"}]";

	private static String js(List<String> csv, String... props) throws Exception {
		List<ChartKeyContext> p = new ArrayList<ChartKeyContext>();
		for (String s : props) {
			// Each prop is split at its first '=', so a value may itself contain '='; a prop with
			// no '=' makes substring throw.
			p.add(new ChartKeyContext(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1)));
		}
		// The id "c1" is what the output carries as chart.renderTo.
		return new HighchartsChart("c1", ChartExample.readCsv(csv), p).createChartJS();
	}

	private static JSONObject chart(String... props) throws Exception {
		return JSONObject.fromObject(js(CSV, props));
	}

	@Test
	public void noShowAs() throws Exception {
		JSONObject c = chart();
		assertEquals(String.format(SERIES, "line"), c.getString("series"));
		assertEquals("[\"201401\",\"201402\"]", c.getJSONObject("xAxis").getString("categories"));
		assertEquals("c1", c.getJSONObject("chart").getString("renderTo"));
	}

	@Test
	public void showAsStack() throws Exception {
		JSONObject c = chart("showAs=stack");
		// The stack branch writes series with only name and data: no type, axis or visible keys.
		assertEquals("[{\"name\":\"sales\",\"data\":[10,20]},{\"name\":\"cost\",\"data\":[5,7.5]}]", c.getString("series"));
		assertEquals("column", c.getJSONObject("chart").getString("defaultSeriesType"));
		assertFalse(c.getJSONObject("chart").has("zoomType"));
		String tip = c.getJSONObject("tooltip").getString("formatter");
		// Tooltip point i takes the unit of series i, so point 0 (sales) gets 元 and point 1 (cost)
		// gets 个.
		assertTrue(tip.contains("this['points'][0].y.toFixed(2)+'元'"));
		assertTrue(tip.contains("this['points'][1].y.toFixed(2)+'个'"));
	}

	@Test
	public void showAsPie() throws Exception {
		// Ratios come from the cost points alone: 5 + 7.5 = 12.5, so 5 / 12.5 gives 40.0% and 7.5
		// / 12.5 gives 60.0%.
		JSONObject c = chart("showAs=pie", "pieName=Share");
		// the pie shows the last series, each point once with its own name and y
		assertEquals("[{\"data\":[{\"y\":5,\"ratio\":\"40.0%\",\"name\":\"201401\",\"unit\":\"个\"},"
				+ "{\"y\":7.5,\"ratio\":\"60.0%\",\"name\":\"201402\",\"unit\":\"个\"}],\"type\":\"pie\",\"name\":\"Share\"}]",
				c.getString("series"));
	}

	@Test
	public void showAsBar() throws Exception {
		JSONObject c = chart("showAs=bar");
		assertEquals(String.format(SERIES, "bar"), c.getString("series"));
		assertEquals("bar", c.getJSONObject("chart").getString("defaultSeriesType"));
	}

	@Test
	public void otherShowAs() throws Exception {
		JSONObject c = chart("showAs=area");
		assertEquals(String.format(SERIES, "area"), c.getString("series"));
		assertEquals("[\"201401\",\"201402\"]", c.getJSONObject("xAxis").getString("categories"));
	}

	@Test
	public void sharedTooltipIsAFunction() throws Exception {
		for (String[] props : new String[][] { {}, { "showAs=bar" }, { "showAs=line" } }) {
			String out = js(CSV, props);
			// Matched as raw text because the formatter is written as a bare function, not a
			// quoted string.
			assertTrue(out.contains("\"tooltip\":{\"formatter\":function(){ var s = this.x ;jQuery.each(this.points"));
			assertTrue(out.contains("return s; },\"shared\":true"));
		}
	}

	@Test
	public void piePointsAreClearedEachRow() throws Exception {
		// The last series, cost, has b = 4 and c blank; c keeps only name and unit, b gets 100.0%
		// of 4, and the sales point a must not carry over.
		String out = js(Arrays.asList("ser,x,y,unit", "sales,a,10,元", "cost,b,4,个", "cost,c,,个"), "showAs=pie");
		assertTrue(out.contains("\"series\":[{\"data\":[{\"y\":4,\"ratio\":\"100.0%\",\"name\":\"b\",\"unit\":\"个\"},"
				+ "{\"name\":\"c\",\"unit\":\"个\"}],\"type\":\"pie\"}]"));
	}

	@Test
	public void branchPlotOptionsReachOutput() throws Exception {
		// Each branch writes only its own plotOptions key: column for stack, bar for bar, pie for
		// pie.
		assertEquals("{\"column\":{\"borderWidth\":0,\"stacking\":\"normal\"}}", chart("showAs=stack").getString("plotOptions"));
		assertEquals("{\"bar\":{\"borderWidth\":0,\"dataLabels\":{\"enabled\":true}}}", chart("showAs=bar").getString("plotOptions"));
		assertTrue(js(CSV, "showAs=pie").contains("\"plotOptions\":{\"pie\":{\"allowPointSelect\":true,\"cursor\":\"pointer\","
				+ "\"dataLabels\":{\"enabled\":true,\"formatter\":function(){ return '<b>'+ this.point.name +':</b><br/>' + this.y +this.point.unit"));
		// without a stack, pie or bar branch the general line/column/bar options apply
		assertTrue(chart().getJSONObject("plotOptions").getJSONObject("line").has("marker"));
	}

	@Test
	public void datetimeXAxis() throws Exception {
		JSONObject x = chart("xAxisType=datetime").getJSONObject("xAxis");
		assertEquals("datetime", x.getString("type"));
		// A datetime axis gets month labels in this format and no categories.
		assertEquals("%b '%y", x.getJSONObject("dateTimeLabelFormats").getString("month"));
		assertFalse(x.has("categories"));
	}

	@Test
	public void subtitle() throws Exception {
		assertEquals("{\"text\":\"Sub\",\"align\":\"left\"}",
				chart("subtitleText=Sub", "subtitleAlign=left").getJSONObject("subtitle").toString());
	}

	@Test
	public void pieTooltipWithoutValue() throws Exception {
		String out = js(CSV, "showAs=pie", "showValueOnPieTooltip=false");
		assertTrue(out.contains("return '<b>'+ this.point.name +'</b>: <br>'+'<br> ' +'占比：'+this.point.ratio ;"));
	}

	@Test
	public void rightSerMixesNameAndWildcard() throws Exception {
		// The rightSer list mixes a plain name (sales) with a wildcard (c* matches cost), so both
		// series move to yAxis 1.
		JSONObject c = chart("rightSer=sales,c*", "showsingletip=true");
		assertEquals(1, c.getJSONArray("series").getJSONObject(0).getInt("yAxis"));
		assertEquals(1, c.getJSONArray("series").getJSONObject(1).getInt("yAxis"));
		String tip = c.getJSONObject("tooltip").getString("formatter");
		// With every series on the right, the left unit array holds one empty string, and the
		// right array holds one unit per data row (four).
		assertTrue(tip.contains("var  leftUnitArr =[\"\"]; var  rightUnitArr =[\"元\",\"元\",\"个\",\"个\"];"));
	}

	@Test
	public void singleTipHasNoAlert() throws Exception {
		String tip = chart("showsingletip=true").getJSONObject("tooltip").getString("formatter");
		assertTrue(tip.contains("var  leftUnitArr =[\"元\",\"元\",\"个\",\"个\"];"));
		assertFalse(tip.contains("alert("));
	}

	@Test
	public void flagsAreBooleans() throws Exception {
		// The text "false" in these flags must reach the output as a JSON boolean, not as a
		// string.
		JSONObject c = chart("enabled=false", "showlinelables=false", "showcollables=false", "piedistance=20", "labenabled=false");
		assertEquals(Boolean.FALSE, c.getJSONObject("legend").get("enabled"));
		JSONObject po = c.getJSONObject("plotOptions");
		for (String type : new String[] { "line", "column", "bar", "pie" }) {
			assertEquals(type, Boolean.FALSE, po.getJSONObject(type).getJSONObject("dataLabels").get("enabled"));
		}
	}

	/** An avg series repeats each row's y once per x value, all comma-separated. */
	@Test
	public void avgSeriesValuesAreCommaSeparated() throws Exception {
		List<String> csv = new ArrayList<String>(CSV);
		csv.addAll(Arrays.asList("avg,201401,8,元", "avg,201402,9,元", "avgnone,201401,,元"));
		JSONObject c = JSONObject.fromObject(js(csv));
		// avg rows 8 and 9 over two x values give [8,8,9,9]; avgnone has a blank y, so its two
		// entries are null.
		assertEquals("[8,8,9,9]", c.getJSONArray("series").getJSONObject(2).getString("data"));
		assertEquals("[null,null]", c.getJSONArray("series").getJSONObject(3).getString("data"));
	}

	/** A pie series of zeros draws its points with a zero share. */
	@Test
	public void pieOfZeros() throws Exception {
		JSONObject c = JSONObject.fromObject(js(Arrays.asList("ser,x,y,unit", "s,a,0,元", "s,b,0,元"), "showAs=pie"));
		// All-zero values give a share of 0.0%.
		assertEquals("0.0%", c.getJSONArray("series").getJSONObject(0).getJSONArray("data").getJSONObject(1).getString("ratio"));
	}

	/** A stack row without a unit keeps its value. */
	@Test
	public void stackRowWithoutUnit() throws Exception {
		// Without a unit column the stack series still carries its values 1 and 2.
		JSONObject c = JSONObject.fromObject(js(Arrays.asList("ser,x,y", "s,a,1", "s,b,2"), "showAs=stack"));
		assertEquals("[1,2]", c.getJSONArray("series").getJSONObject(0).getString("data"));
	}
}
