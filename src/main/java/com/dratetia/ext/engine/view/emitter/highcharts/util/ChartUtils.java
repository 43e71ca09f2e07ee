package com.dratetia.ext.engine.view.emitter.highcharts.util;

import com.dratetia.ext.engine.util.ExtChartUtils;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.wrapper.ExtRequest;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * What the Highcharts emitters share: number and text conversion for the script, the chart's size
 * and style, and the keys handed to the click action and the link.
 */
public class ChartUtils {
	// 自动宽度时图形的最大宽度
	public static final int chartMaxWidth = 1000;

	/**
	 * The value as a JavaScript number literal in the DecimalFormat pattern format (no grouping,
	 * '.' as decimal point), or null for a missing or non-numeric value.
	 */
	public static String NumFormat(Object value, String format) {
		Double d = getKpiValue(value);
		if (d == null) {
			// Returns the script literal null, not a Java null.
			return "null";
		}
		if (format == null || format.length() == 0) {
			// The default keeps up to 10 decimals with no trailing zeros: 1234.50 gives 1234.5,
			// and 1/3 gives 0.3333333333.
			format = "0.##########";
		}
		// Locale.ROOT keeps '.' as the decimal point in every default locale; a ',' would split
		// the number in the script.
		DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT));
		df.setGroupingUsed(false);
		return df.format(d);
	}

	public static String getStringObject(Object value) {
		return value == null ? "" : value.toString();
	}

	public static Integer getIntegerObject(Object value) {
		return new BigDecimal(getStringObject(value).trim()).intValue();
	}

	/**
	 * Date text of 4, 6 or 8 digits (yyyy, yyyyMM, yyyyMMdd) as a JavaScript Date.UTC call, whose
	 * months count from 0.
	 */
	public static String dateUTC(Object date) {
		String s = getStringObject(date);
		// Needs at least 4 characters; shorter text throws.
		StringBuilder sb = new StringBuilder("Date.UTC(").append(s.substring(0, 4)).append(",");
		// Date.UTC counts months from 0, so "03" becomes 2. Without a month, 0 is written.
		sb.append(s.length() >= 6 ? Integer.parseInt(s.substring(4, 6)) - 1 : 0);
		if (s.length() >= 8) {
			sb.append(",").append(Integer.parseInt(s.substring(6, 8)));
		}
		return sb.append(")").toString();
	}

	/**
	 * A cell as a Double: a Number, or numeric text; null for null or other text.
	 */
	public static Double getKpiValue(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Object findRow(String xcol, String ycol, String scol, Object xval,
			Object scolValue, List dataList) {
		return ExtChartUtils.findYvalByXval(xval, xcol, ycol, scol, scolValue, dataList);
	}

	/**
	 * Maps each shown x value (at most xcnt of them) to the key handed to the click action and the
	 * link: the row's xcolDesc cell when the chart names that column, else the x value itself.
	 */
	public static Map<String, Object> listXcolDatas(List<Map<String, Object>> datas,
			ChartContext chart, Integer xcnt) {
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		for (Map<String, Object> row : datas) {
			// String.valueOf keeps these keys equal to the names ScatterChart compares, including
			// "null".
			String x = String.valueOf(row.get(chart.getXcol()));
			// The first row of each x value wins. xcnt caps the count of distinct x values, not of
			// rows.
			if (ret.containsKey(x) || (xcnt != null && ret.size() >= xcnt)) {
				continue;
			}
			Object key = chart.getXcolDesc() == null ? null : row.get(chart.getXcolDesc());
			// Falls back to the x value when the description cell is empty.
			ret.put(x, key == null ? x : key);
		}
		return ret;
	}

	/**
	 * The cell of the first row named col (a format or unit column), else col itself as a literal
	 * text; null when col is null.
	 */
	public static String colOrText(List<Map<String, Object>> datas, String col) {
		// A missing cell or an empty list leaves col as the literal text.
		Object v = datas.isEmpty() ? null : datas.get(0).get(col);
		return v == null ? col : v.toString();
	}

	/**
	 * The series' values at each x value, as the items of a JavaScript array: null where no row
	 * matches. Without a series column, sval is ignored.
	 */
	public static String crtSeriesData(List<Map<String, Object>> datas, String xcol, String ycol,
			String scol, Object sval, List xlist) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < xlist.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			// One item per x value, in xlist order, so the items line up with the categories.
			sb.append(NumFormat(findRow(xcol, ycol, scol, xlist.get(i), sval, datas), null));
		}
		return sb.toString();
	}

	/**
	 * The chart's legend option, ending with "},".
	 */
	public static String crtLegend(boolean showLegend, String legendLayout, String legendPosition,
			String legendBgColor) {
		StringBuilder sb = new StringBuilder("\t\tlegend: {\t\t\t\r\n");
		sb.append("\t\t\tenabled: ").append(showLegend).append(",  \r\n");
		sb.append("\t\t\tlayout: '").append(jsString(legendLayout)).append("',\t   \r\n");
		// Any other position writes no align, leaving Highcharts' default placement.
		if ("righttop".equals(legendPosition)) {
			sb.append("\t\t\talign: 'right',verticalAlign: 'top',\r\n");
		} else if ("centerbottom".equals(legendPosition)) {
			sb.append("\t\t\talign: 'center',verticalAlign: 'bottom',\r\n");
		}
		String bg = legendBgColor == null || legendBgColor.length() == 0 ? "#ffffff" : legendBgColor;
		sb.append("\t\t\tbackgroundColor: '").append(jsString(bg)).append("',borderWidth:1,borderRadius:5\t   \r\n");
		sb.append("\t\t},\t\t\t\r\n");
		return sb.toString();
	}

	/**
	 * The statements of a point's click handler, once xvalue, yvalue, svalue and pos are set: the
	 * chart's action with the x value's key (and the request's compId and xcolid, where a request
	 * is given), then the chart's link.
	 */
	public static String crtClickJs(String action, ChartContext chart, Integer xcnt, ExtRequest request) {
		boolean hasAction = action != null && action.length() > 0;
		if (!hasAction && chart.getLink() == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder("\t\t\t\t\t\t\tvar ys = ");
		sb.append(JSONObject.fromObject(listXcolDatas(chart.loadOptions(), chart, xcnt))).append(";\r\n");
		if (hasAction) {
			// The action is written as a bare function name, called with the key of the clicked x
			// value.
			sb.append("\t\t\t\t\t\t\t").append(action).append("(ys[xvalue], xvalue, yvalue, svalue, pos");
			if (request != null) {
				sb.append(", ").append((String) request.getAttribute("compId")).append(", ")
						.append((Integer) request.getAttribute("xcolid"));
			}
			sb.append(");\r\n");
		}
		if (chart.getLink() != null) {
			sb.append("\t\t\t\t\t\t\tchartComp_Link('").append(jsString(chart.getXcolDesc())).append("', ys[xvalue], ")
					.append(array2string(chart.getLink().getUrl())).append(", '")
					.append(jsString(chart.getLink().getParams())).append("', ")
					.append(array2string(chart.getLink().getTargetId())).append(", ")
					.append(array2string(chart.getLink().getType())).append(");\r\n");
		}
		return sb.toString();
	}

	/**
	 * The texts as a JavaScript array literal, such as ['a','b'].
	 */
	public static String array2string(String[] arr) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; arr != null && i < arr.length; i++) {
			sb.append(i == 0 ? "'" : ",'").append(jsString(arr[i])).append("'");
		}
		return sb.append("]").toString();
	}

	/**
	 * The width that holds every x value: 40px each beside 100px of axis, from 300px up to
	 * chartMaxWidth.
	 */
	public static int autoWidth(List xcolList) {
		// 5 values give 300; 2 values give 180, raised to 300; 30 values give 1300, capped at
		// 1000.
		return Math.max(300, Math.min(chartMaxWidth, 100 + xcolList.size() * 40));
	}

	public static String crtChartDivStyle(String width, String height, String align) {
		StringBuilder sb = new StringBuilder();
		sb.append("width:").append(cssSize(width)).append("; height:").append(cssSize(height)).append(";");
		if ("center".equalsIgnoreCase(align)) {
			sb.append(" margin:0 auto;");
		} else if ("right".equalsIgnoreCase(align)) {
			sb.append(" margin-left:auto;");
		}
		return sb.toString();
	}

	/**
	 * The chart's width and height in pixels inside the chart options, for an exported picture;
	 * a size that is not a number of pixels is left to Highcharts.
	 */
	public static String crtPicSize(String width, String height) {
		StringBuilder sb = new StringBuilder();
		if (width != null && width.matches("\\d+")) {
			sb.append("\t\t\t\twidth: ").append(width).append(",\r\n");
		}
		if (height != null && height.matches("\\d+")) {
			sb.append("\t\t\t\theight: ").append(height).append(",\r\n");
		}
		return sb.toString();
	}

	/**
	 * The unit that the chart's rate puts before a value's own unit, such as 万 for 10000.
	 */
	public static String writerUnit(Integer rate) {
		if (rate == null) {
			return "";
		}
		switch (rate) {
		case 100: return "百";
		case 1000: return "千";
		case 10000: return "万";
		case 1000000: return "百万";
		case 100000000: return "亿";
		// Any rate not listed adds no unit.
		default: return "";
		}
	}

	/**
	 * The unit written after a formatted value: the rate's unit, then the unit text; a % unit is
	 * carried by the percent format and is not written again.
	 */
	public static String tipUnit(Integer rate, String unit) {
		return writerUnit(rate) + (unit == null || "%".equals(unit) ? "" : jsString(unit));
	}

	/**
	 * Escapes a text for a JavaScript string literal.
	 */
	public static String jsString(Object value) {
		// A null value becomes the text "null".
		String s = String.valueOf(value);
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': b.append("\\\\"); break;
			case '\'': b.append("\\'"); break;
			case '"': b.append("\\\""); break;
			case '\r': b.append("\\r"); break;
			case '\n': b.append("\\n"); break;
			case '<': b.append("\\u003c"); break;
			case '>': b.append("\\u003e"); break;
			case '&': b.append("\\u0026"); break;
			// U+2028 and U+2029 end a line inside older JavaScript string literals, so they are
			// escaped too.
			case '\u2028': b.append("\\u2028"); break;
			case '\u2029': b.append("\\u2029"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	private static String cssSize(String size) {
		// Only digit-only sizes get "px". "100%" or "50em" pass through as they are.
		return size != null && size.matches("\\d+") ? size + "px" : size;
	}
}
