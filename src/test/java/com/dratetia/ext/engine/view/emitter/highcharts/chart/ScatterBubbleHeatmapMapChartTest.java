/*
 * Renders scatter, bubble, heatmap and map charts through ChartExample from one small CSV and
 * checks fragments of the returned HTML or options text. Settings are passed as one comma-joined
 * string and split on commas, so no value can contain a comma. The short show overload uses an
 * empty request in page mode; clickAction passes a request with compId and xcolid.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetia.ext.engine.example.ChartExample;
import com.dratetia.ext.engine.wrapper.ExtRequest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScatterBubbleHeatmapMapChartTest {
	/**
	 * O'Neil has no height and Ann appears in both groups, covering null values, quote escaping
	 * and repeated names.
	 */
	private static final List<String> CSV = Arrays.asList("name,grp,wt,ht,sz", "Ann,A,60,165,3",
			"Bob,A,80,180,5", "O'Neil,B,70,,4", "Ann,B,65,170,2");
	/**
	 * The point's x comes from wt (y2col), its y from ht (ycol), its size from sz (y3col), and its
	 * name from the name column.
	 */
	private static final String XY = "xcol=name,ycol=ht,y2col=wt,y3col=sz";

	private static String show(String shape, boolean pic, ExtRequest request, String pairs) {
		return ChartExample.show(ChartExample.context(shape, ChartExample.readCsv(CSV), pairs.split(",")),
				request, pic);
	}

	private static String show(String shape, String pairs) {
		return show(shape, false, new ExtRequest(), pairs);
	}

	private static void has(String out, String... parts) {
		for (String p : parts)
			assertTrue(p + " in\n" + out, out.contains(p));
	}

	@Test
	public void scatterPoints() {
		String out = show("scatter", XY + ",scol=grp");
		// Points are grouped by scol value in row order; a blank height becomes y: null, and no z
		// is written for plain scatter.
		has(out, "<div id=\"chart1\"", "new Highcharts.Chart(", "defaultSeriesType: 'scatter'",
				"{name: 'A', color: '#4572A7', data: [\r\n\t\t\t{x: 60, y: 165, name: 'Ann'},\r\n\t\t\t{x: 80, y: 180, name: 'Bob'}\r\n",
				"{name: 'B', color: '#AA4643', data: [\r\n\t\t\t{x: 70, y: null, name: 'O\\'Neil'},\r\n\t\t\t{x: 65, y: 170, name: 'Ann'}\r\n",
				"this.point.name +': '+ this.x");
		assertFalse(out.contains("z: "));
	}

	@Test
	public void bubblePoints() {
		// Bubble adds z from the y3col column.
		has(show("bubble", XY + ",scol=grp"), "defaultSeriesType: 'bubble'", "{x: 60, y: 165, z: 3, name: 'Ann'}",
				"{x: 70, y: null, z: 4, name: 'O\\'Neil'}", "+', '+ this.point.z");
	}

	@Test
	public void heatmapCells() {
		// Cells are [x index, y index, value] over distinct names and distinct groups; a name with
		// no row in a group, such as Bob in B, gets null.
		has(show("heatmap", "xcol=name,ycol=ht,scol=grp,xdesc=Who,ydesc=Group"), "defaultSeriesType: 'heatmap'",
				"categories: ['Ann','Bob','O\\'Neil'],", "categories: ['A','B'],", "title: {text: 'Who'}",
				"[0,0,165],[0,1,170]", ",[1,0,180],[1,1,null]", ",[2,0,null],[2,1,null]");
	}

	@Test
	public void heatmapWithoutSeriesColumn() {
		// Without scol there is one y category, named by ydesc.
		has(show("heatmap", "xcol=name,ycol=ht,ydesc=Height"), "categories: ['Height'],",
				"[0,0,165]\r\n\t\t\t,[1,0,180]\r\n\t\t\t,[2,0,null]\r\n");
	}

	@Test
	public void mapRegions() {
		// Regions are joined to the map data by name, and a blank value is written as null.
		has(show("map", "xcol=name,ycol=ht,mapJson=cn/all"), "new Highcharts.Map(",
				"type: 'map', name: 'ht', mapData: Highcharts.maps['cn/all'], joinBy: ['name', 'name']",
				"{name: 'Ann', value: 165},\r\n\t\t\t{name: 'Bob', value: 180},\r\n\t\t\t{name: 'O\\'Neil', value: null}",
				"colorAxis: {minColor");
	}

	@Test
	public void scatterOptions() {
		// areaSer, xroute, marker, margins, xcnt, tooltip format and unit
		String out = show("bubble", XY + ",scol=grp,areaSer=B,xroute=true,markerEnabled=false,marginLeft=40"
				+ ",xcnt=2,formatCol=0.0,unitCol=kg,rate=10000,tickInterval=5,routeXaxisLable=-30");
		has(out, "inverted: true,", "marker: {enabled: false}", "marginLeft: 40,\r\n \t\t\tmargin: [",
				"{name: 'A', color: '#4572A7', data: [", "{name: 'B', color: '#AA4643', type: 'area', data: [",
				"{x: 65, y: 170, z: 2, name: 'Ann'}", "formatNumber(this.y, '0.0') + '万kg'",
				"tickInterval: 5,", "labels: {rotation: -30, align: 'right'}");
		assertFalse(out.contains("O\\'Neil"));
		assertFalse(out.contains("marginRight"));
		// one series named by ydesc; unit % dropped
		out = show("scatter", XY + ",ydesc=Height,unitCol=%");
		has(out, "inverted: false,", "{name: 'Height', color: '#4572A7', data: [", "{x: 70, y: null, name: 'O\\'Neil'}",
				"formatNumber(this.y, '') + ''");
		assertFalse(out.contains("type: 'area'"));
	}

	@Test
	public void colourAxisBounds() {
		// The colour axis gets min or max only when ymin or ymax is set.
		has(show("heatmap", "xcol=name,ycol=ht,scol=grp,ymin=100"), "colorAxis: {min: 100, minColor");
		has(show("heatmap", "xcol=name,ycol=ht,scol=grp"), "colorAxis: {minColor");
		has(show("map", "xcol=name,ycol=ht,ymin=5,ymax=200"), "colorAxis: {min: 5, max: 200, minColor");
		has(show("map", "xcol=name,ycol=ht,ymax=200"), "colorAxis: {max: 200, minColor");
		// heatmap: xcnt cuts the x categories; auto width from them
		has(show("heatmap", "xcol=name,ycol=ht,scol=grp,xcnt=2,width=auto"), "categories: ['Ann','Bob'],",
				"width:300px", ",[1,0,180],[1,1,null]\r\n\t\t]}]");
	}

	@Test
	public void toPic() {
		for (String shape : new String[] { "scatter", "bubble", "heatmap", "map" }) {
			String out = show(shape, true, new ExtRequest(), XY + ",scol=grp,width=300,height=200");
			// Picture mode writes only the options object, starting with two tabs.
			assertTrue(out, out.startsWith("\t\t{") && out.trim().endsWith("}"));
			has(out, "width: 300,\r\n\t\t\t\theight: 200,");
			assertFalse(out.contains("<script") || out.contains("<div") || out.contains("new Highcharts"));
		}
	}

	@Test
	public void clickAction() {
		ExtRequest req = new ExtRequest();
		req.setAttribute("compId", "c1");
		// xcolid 7 and compId c1 become the last two arguments of the action call.
		req.setAttribute("xcolid", 7);
		String call = "doIt(ys[xvalue], xvalue, yvalue, svalue, pos, c1, 7);";
		has(show("scatter", false, req, XY + ",action=doIt"), "var xvalue = this.name;", call);
		has(show("heatmap", false, req, XY + ",scol=grp,action=doIt"),
				"var svalue = this.series.yAxis.categories[this.y];", call);
		// The ys map is JSON text, so O'Neil's quote stays unescaped there.
		has(show("map", false, req, XY + ",action=doIt"), "var xvalue = this.name;",
				"var ys = {\"Ann\":\"Ann\",\"Bob\":\"Bob\",\"O'Neil\":\"O'Neil\"};", call);
	}

	@Test
	public void noRows() {
		for (String shape : new String[] { "scatter", "bubble", "heatmap", "map" }) {
			// A header-only CSV yields the error text for every shape.
			String out = ChartExample.show(ChartExample.context(shape, ChartExample.readCsv(CSV.subList(0, 1)),
					XY.split(",")), new ExtRequest(), false);
			assertTrue(out, out.startsWith("图形data属性所指向的List为null"));
		}
	}
}
