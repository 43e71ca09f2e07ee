package com.dratetia.ext.engine.util;

import com.dratetia.ext.engine.view.context.chart.ChartContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the series, the x values and single cells out of a chart's data rows. Cells are compared
 * by their text, so 2014 and "2014" are the same value.
 */
public class ExtChartUtils {

	/**
	 * The distinct series values in first-seen order; empty when the chart has no series column.
	 */
	public static List<String> getScol(ChartContext chart, List<Map<String, Object>> datas) {
		// Null and empty are treated alike, so an empty scol gives the single-series layout.
		if (chart.getScol() == null || chart.getScol().length() == 0) {
			return new ArrayList<String>();
		}
		return distinct(chart.getScol(), datas);
	}

	/**
	 * The distinct x values in first-seen order.
	 */
	public static List<String> getXcol(ChartContext chart, List<Map<String, Object>> datas) {
		return distinct(chart.getXcol(), datas);
	}

	/**
	 * The ycol cell of the first row whose xcol is xval and, when there is a series column, whose
	 * scol is sval; null when no row matches.
	 */
	public static Object findYvalByXval(Object xval, String xcol, String ycol, String scol,
			Object sval, List<Map<String, Object>> datas) {
		for (Map<String, Object> row : datas) {
			if (same(row.get(xcol), xval)
					&& (scol == null || scol.length() == 0 || same(row.get(scol), sval))) {
				return row.get(ycol);
			}
		}
		return null;
	}

	private static List<String> distinct(String col, List<Map<String, Object>> datas) {
		List<String> ret = new ArrayList<String>();
		for (Map<String, Object> row : datas) {
			// String.valueOf turns a missing or null cell into the text "null", so every row
			// lacking the column becomes one shared "null" value.
			String v = String.valueOf(row.get(col));
			if (!ret.contains(v)) {
				ret.add(v);
			}
		}
		return ret;
	}

	private static boolean same(Object a, Object b) {
		// Both sides go through String.valueOf, so a null cell matches a null value and also the
		// literal text "null".
		return String.valueOf(a).equals(String.valueOf(b));
	}
}
