/*
 * A command-line driver and test helper that draws one chart from a CSV file. main reads the file
 * with readCsv and builds a ChartContext with context. It then prints either each row of
 * ShowHighCharts.showData() (with --data) or the text that show() captures in a StringWriter. The
 * flags may appear anywhere, because they are removed before FILE and SHAPE are read by position.
 */
package com.dratetia.ext.engine.example;

import com.dratetia.ext.engine.init.ExtEnvirContext;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.context.chart.ChartKeyContext;
import com.dratetia.ext.engine.view.emitter.highcharts.ShowHighCharts;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one chart from a CSV file whose first row names the columns:
 * ChartExample [--data] [--pic] FILE SHAPE name=value...
 * Names of ChartContext fields (id, xcol, ycol, y2col, y3col, scol, xcolDesc, width, height,
 * align, rate) set the context; every other pair is a chart property.
 */
public class ChartExample {

	public static void main(String[] args) throws Exception {
		List<String> rest = new ArrayList<String>(Arrays.asList(args));
		// List.remove(Object) drops the first match and reports whether there was one. What
		// remains is the file at 0, the shape at 1 and the name=value pairs after them.
		boolean data = rest.remove("--data");
		boolean pic = rest.remove("--pic");
		List<Map<String, Object>> rows = readCsv(Files.readAllLines(Paths.get(rest.get(0)), StandardCharsets.UTF_8));
		ChartContext chart = context(rest.get(1), rows, rest.subList(2, rest.size()).toArray(new String[0]));
		if (data) {
			// No writer is given, because only the rows of showData are printed.
			ShowHighCharts shc = new ShowHighCharts(null, chart, new ExtRequest(), new ExtEnvirContext(), pic);
			for (Object[] row : shc.showData()) {
				System.out.println(Arrays.toString(row));
			}
		} else {
			System.out.println(show(chart, new ExtRequest(), pic));
		}
	}

	public static List<Map<String, Object>> readCsv(List<String> lines) {
		// The -1 limit keeps trailing empty cells, so "Feb,2,west,,5,2" gives six cells with an
		// empty sales cell.
		String[] head = lines.get(0).split(",", -1);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().length() == 0) {
				continue;
			}
			String[] cells = line.split(",", -1);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			// Cells beyond the header are dropped, and a short line leaves its last columns out of
			// the row.
			for (int i = 0; i < head.length && i < cells.length; i++) {
				String cell = cells[i].trim();
				// Empty cells are stored as null rather than "", so they count as missing values.
				row.put(head[i].trim(), cell.length() == 0 ? null : cell);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The chart of the shape over the rows; numeric cells of its y columns become BigDecimal.
	 */
	public static ChartContext context(String shape, List<Map<String, Object>> rows, String... pairs) {
		ChartContext chart = new ChartContext();
		chart.setId("chart1");
		chart.setShape(shape);
		chart.setOptions(rows);
		List<ChartKeyContext> properties = new ArrayList<ChartKeyContext>();
		for (String pair : pairs) {
			// Each pair needs an '='. The name ends at the first one, and the value, which may be
			// empty or hold further '=', is the rest.
			String name = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			// A repeated context field keeps its last value, while every other pair is added to
			// properties in order, duplicates included.
			switch (name) {
			case "id": chart.setId(value); break;
			case "xcol": chart.setXcol(value); break;
			case "ycol": chart.setYcol(value); break;
			case "y2col": chart.setY2col(value); break;
			case "y3col": chart.setY3col(value); break;
			case "scol": chart.setScol(value); break;
			case "xcolDesc": chart.setXcolDesc(value); break;
			case "width": chart.setWidth(value); break;
			case "height": chart.setHeight(value); break;
			case "align": chart.setAlign(value); break;
			case "rate": chart.setRate(Integer.valueOf(value)); break;
			default: properties.add(new ChartKeyContext(name, value));
			}
		}
		chart.setProperties(properties);
		// This runs after the pairs so the y columns are known. A cell such as "12.5" becomes
		// BigDecimal 12.5, while "+5" or "1e3" stays text, and other columns are left untouched.
		for (Map<String, Object> row : rows) {
			for (String col : new String[] { chart.getYcol(), chart.getY2col(), chart.getY3col() }) {
				Object cell = row.get(col);
				if (cell instanceof String && ((String) cell).matches("-?\\d+(\\.\\d+)?")) {
					row.put(col, new BigDecimal((String) cell));
				}
			}
		}
		return chart;
	}

	/**
	 * What ShowHighCharts.show() writes for the chart.
	 */
	public static String show(ChartContext chart, ExtRequest request, boolean toPic) {
		StringWriter sw = new StringWriter();
		new ShowHighCharts(new ExtWriter(sw), chart, request, new ExtEnvirContext(), toPic).show();
		return sw.toString();
	}
}
