/*
 * Renders a Highcharts scatter chart as an HTML div plus an inline jQuery-ready script, built from
 * a list of row maps. createChartJS runs init to fill blank settings with defaults, then
 * AnalyseData to collect the distinct series and derive the axis flags, then setSeriesDesc to
 * write the series JavaScript, and prints everything through ExtWriter in one call. The fields are
 * shared state between these steps, so their call order matters. After a render, destroy nulls the
 * data and settings, so a second createChartJS call prints the no-data message unless they are set
 * again.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * 二维离散点图
 */
public class PlotChartX {
	private static final long serialVersionUID = 1L;

	/*
	 * 组件标签的参数
	 */
	private String id;
	/**
	 * Key of each row map for the x value; it is cast to BigDecimal on a "normal" axis or handed
	 * to ChartUtils.dateUTC on a "datetime" axis.
	 */
	private String xcol;
	/**
	 * Key for the y value, always cast to BigDecimal when a point is written.
	 */
	private String ycol;
	/**
	 * Key whose String value groups rows into series; each distinct value, null included, becomes
	 * one series in first-seen order.
	 */
	private String scol;
	/**
	 * Key whose String value becomes the third element of each point, read back by _series.getData
	 * for tooltips and data labels.
	 */
	private String vcol;
	/**
	 * Pixel count as text; init defaults width to 800 and height to 400, and createChartJS appends
	 * "px".
	 */
	private String height;
	private String width;
	private String title;
	private String formatCol; // 提示格式
	private String unitCol; // 指标单位
	private String action; // 点击曲线的响应
	private String xdesc; // X轴描述
	private String ydesc; // Y轴描述
	private String isViewSDesc; // 标注指标描述
	/**
	 * Comma-separated list placed inside the chart's margin array; init picks a default from
	 * multiAxis.
	 */
	private String margin; // 绘图表边框去留的补白

	// 相对于其它组件的样式定义--start
	private boolean showBorder = false;
	/**
	 * Filled by init from showBorder, so a value set here before rendering is overwritten.
	 */
	private String borderStyle; // 边框样式,showBorder为true时有效
	/**
	 * Only "normal" and "datetime" produce points in setSeriesDesc; init turns a blank value into
	 * "normal".
	 */
	private String xAxisType; // 这种类型的图,X轴显示分类还是普通型(只有标题为数值对x轴才有意义）
	private boolean showLegend; // 是否显示图例
	private String legendLayout; // 图例排列horizontal|vertical
	private String legendPosition; // 图例位置
	private String legendBgColor; // 图例背景色
	private boolean markerEnabled = true;// 标记图标
	private boolean multiAxis = false; // 是否显示多坐标轴
	private String tickInterval; // 刻度间隔

	/**
	 * Distinct x values in first-seen order, rebuilt by every AnalyseData call.
	 */
	private List<Object> xcolList; // x轴指标描述
	/**
	 * One map per distinct series value, with keys scolValue, unitValue and formatValue taken from
	 * that series' first row; its order fixes series order and colors.
	 */
	private List<Map<String, String>> dataInfoList; // 与数据关联的说明：字段名，格式，单位.
	// 数据缓存
	private List dataList;
	/**
	 * Reset to false by init and only ever raised by AnalyseData, so one row whose format contains
	 * "%" is enough to mark the whole y axis as a percentage.
	 */
	private boolean yAxisIsPercentage; // y轴类型是否为百分比
	/**
	 * Derived in AnalyseData from the length of the x value's string on a datetime axis: 4
	 * characters give "year", 6 give "month", 8 give "day".
	 */
	private String datetimeType; // 时间类型"day","month","year".
	/**
	 * 23 hex colors; toString returns the hex text, so string concatenation writes the color
	 * directly into the JavaScript.
	 */
	private enum ColorVO {
		c1("#4572A7"), c2("#AA4643"), c3("#89A54E"), c4("#80699B"), c5("#3D96AE"), 
		c6("#DB843D"), c7("#92A8CD"), c8("#A47D7C"), c9("#B5CA92"),
		c10("#1D8BD1"),c11("#F1683C"),c12("#2AD62A"),c13("#DBDC25")
		,c14("#367517") , c15("#9C9900"),c16("#103667"),c17("#211551"),c18("#79378B"),c19("#AF4A92"),c20("#8B8B00")
		,c21("#8B2323"),c22("#8470FF"),c23("#7CFC00");
		
		private String value;
		private ColorVO(String value){
			this.value=value;
		}
		public String toString(){
			return this.value;
		}
	};
	/**
	 * Receives the whole div and script in a single println from createChartJS.
	 */
	private ExtWriter out;
	private boolean showDataLabels = false;// 是否显示数据标签
	/**
	 * Supplied by the caller, unlike the y flag, which is derived from the format column.
	 */
	private boolean xAxisIsPercentage; // X轴是否为百分比

	/**
	 * Only stores the arguments; defaults are applied later by init when createChartJS runs.
	 */
	public PlotChartX(ExtWriter out, String id, List data, String xcol, String ycol, String scol, String height, String width,
			String title, String formatCol, String unitCol, String action, String margin, boolean showBorder, String xAxisType,
			boolean showLegend, String legendLayout, String legendPosition, String legendBgColor, boolean markerEnabled, boolean multiAxis,
			String tickInterval, String isViewSDesc, String xdesc, String ydesc,String vcol, boolean showDataLabels, boolean xAxisIsPercentage) {
		super();
		this.out = out;
		this.id = id;
		this.dataList = data;
		this.xcol = xcol;
		this.ycol = ycol;
		this.scol = scol;
		this.height = height;
		this.width = width;
		this.title = title;
		this.formatCol = formatCol;
		this.unitCol = unitCol;
		this.action = action;
		this.margin = margin;
		this.showBorder = showBorder;
		this.xAxisType = xAxisType;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.markerEnabled = markerEnabled;
		this.multiAxis = multiAxis;
		this.tickInterval = tickInterval;
		this.isViewSDesc = isViewSDesc;
		this.xdesc = xdesc;
		this.ydesc = ydesc;
		this.vcol=vcol;
		this.showDataLabels = showDataLabels;
		this.xAxisIsPercentage = xAxisIsPercentage;
	}
	/**
	 * Runs at the start of every createChartJS call, so it also fills in values that were blanked
	 * by setters. xdesc and ydesc are checked only for null, so an empty string stays empty.
	 */
	private void init() {
		if (title == null || title.equals("")) {
			title = "";
		}
		if (xdesc == null) {
			xdesc = "";
		}
		if (ydesc == null) {
			ydesc = "";
		}
		if (width == null || width.equals("")) {
			width = "800";
		}
		if (height == null || height.equals("")) {
			height = "400";
		}
		if (margin == null || margin.equals("")) {
			// With multiAxis the right margin is 150 instead of 20 and the top margin is 50
			// instead of 40.
			margin = multiAxis ? "50, 150, 35, 70" : "40, 20, 40, 70";
		}
		if (showBorder) {
			borderStyle = "border: solid 1px;border-color:#c5c5c5;";
		} else {
			borderStyle = "";
		}
		if (xAxisType == null || xAxisType.equals("")) {
			xAxisType = "normal";
		}
		// 圖例
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical";
		}
		if (legendPosition == null || legendPosition.equals("")) {
			legendPosition = "left: 'auto',bottom: 'auto',right: '10px',top: '10px' ";
		}
		if (legendBgColor == null || legendBgColor.equals("")) {
			legendBgColor = "";
		}
		// Clears the result of any earlier render, because AnalyseData can only set these values
		// and never clears them.
		yAxisIsPercentage = false;// y轴是否为百分比:标识
		datetimeType = "";

	}
	/**
	 * Returns Tag.EVAL_PAGE on both paths; a null or empty list prints a centered message and
	 * skips the chart, AnalyseData and destroy.
	 */
	public int createChartJS() throws JspException {
		init();
		if (dataList == null || dataList.size() == 0) {
			out.println("<div align='center'>指标查询无数据.</div>");
			return Tag.EVAL_PAGE;
		}
		// 解析数据
		AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol,vcol); // 给缓存的属性赋值
		// With the defaults and no border this gives "width: 800px; height: 400px; margin: 0 auto;
		// ".
		String style = "width: " + width + "px; " + "height: " + height + "px; margin: 0 auto;" + borderStyle + " ";
		StringBuffer sb = new StringBuffer();
		sb.append(" <div id=\"" + id + "\" style=\" " + style + " \"></div>&nbsp;   \r\n");
		sb.append(" <script type=\"text/javascript\"> \t\r\n");
		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		
		sb.append("var _series = {");
		sb.append("\t\tseries: [\t\t   \r\n");
		// The series text is built twice: once into _series, which only the tooltip and label
		// lookup read, and again below for the chart itself. Both copies must stay identical, or
		// the lookups will miss.
		sb.append(setSeriesDesc(dataList, dataInfoList, xcol, ycol, scol, xAxisType, datetimeType, multiAxis,vcol) + "\r\n");
		sb.append("\t\t],\r\n");
		// Finds the series by name, then returns the third element of the first point whose x and
		// y both equal the given ones. When two points share x and y, the first point's label is
		// shown for both.
		sb.append("getData: function(x,y,name){var _data = null;for(m=0;m<this.series.length;m++){if(this.series[m].name==name){_data = this.series[m].data;break;}}for(i=0;i<_data.length;i++){if(_data[i][0]==x&&_data[i][1]==y){return  _data[i][2];}}}");
		sb.append("};\r\n");
		
		sb.append(" \tvar chart = new Highcharts.Chart({ \t   \r\n");
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(" \t\t\trenderTo: '" + id + "',\t   \r\n");
		sb.append(" \t\t\tmargin: [" + margin + "],    \r\n");
		sb.append(" \t\t\tdefaultSeriesType: 'scatter',    \r\n");
		sb.append(" \t\t\tzoomType: 'xy'\t   \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \t\ttitle: {\t   \r\n");
		sb.append(" \t\t\ttext: '" + escapeJs(title) + "',\t   \r\n");
		sb.append(" \t\t\tstyle: {\t   \r\n");
		sb.append(" \t\t\t\tmargin: '10px 0 0 0' // center it\t   \r\n");
		sb.append(" \t\t\t}\t   \r\n");
		sb.append(" \t\t},\t   \r\n");

		sb.append("\t\t\txAxis: {\t   \r\n");
		// The datetime type makes Highcharts read the x numbers written by ChartUtils.dateUTC as
		// times.
		if (xAxisType.equals("datetime")) {
			sb.append("\t\t\t\ttype: 'datetime',\r\n");
		}
		sb.append("             title: {text: '"+ escapeJs(xdesc) + "',align: 'high'}");
		sb.append("\t\t\t},\t   \r\n");
		sb.append("\t\t\tyAxis: { \t   \r\n");
		sb.append("         	title: {text: '"+ escapeJs(ydesc) + "',align: 'high'}");
		sb.append("\t\t\t}, \r\n");
		

		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		
		sb.append("\t\t\t\tvar vy = this.y;");
		// The Java boolean is written as a literal true or false, so the check is decided at
		// render time; a y of 0 is falsy and is shown without the % sign.
		sb.append("\t\t\t\tif(this.y &&"+yAxisIsPercentage+"){ vy = this.y+'%'; }");//Y轴是否以%显示
		sb.append("\t\t\t\tvar vx = this.x;");
		sb.append("\t\t\t\tif(this.x &&"+xAxisIsPercentage+"){ vx = this.x+'%'; }");//X轴是否以%显示
		// The bold first line is the point's vcol label found through _series; the axis
		// descriptions are escaped because they sit inside a single-quoted string.
		sb.append("\t\t\t\treturn  '<b>'+_series.getData(this.x,this.y,this.series.name)+'</b><br/>" + escapeJs(xdesc) + "：'+ vx +' <br/>" + escapeJs(ydesc) + "：'+ vy;\r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		
		// An x offset of -100000 places the legend far outside the visible area.
		sb.append("legend: {x: -100000},\r\n");
		sb.append("\t\tplotOptions: {  \t   \r\n");
		// The labels reuse _series.getData, so each point's label is its vcol text rather than its
		// y value.
		if(showDataLabels){//显示数据标签
			sb.append("\t\t\tscatter: {marker: {radius: 5,states: {hover: {enabled: true,lineColor: 'rgb(100,100,100)'}}},dataLabels:{enabled:true,formatter: function() {return _series.getData(this.x,this.y,this.series.name)}}}");
		}else{
			sb.append("\t\t\tscatter: {marker: {radius: 5,states: {hover: {enabled: true,lineColor: 'rgb(100,100,100)'}}}}");
		}
		sb.append("\t\t},\r\n");
		sb.append("\t\tseries: [\t\t   \r\n");
		sb.append(setSeriesDesc(dataList, dataInfoList, xcol, ycol, scol, xAxisType, datetimeType, multiAxis,vcol) + "\r\n");
		sb.append("\t\t]\r\n");
		sb.append("})});\t   \r\n");
		sb.append("</script>");
		// 输出代码
		out.println(sb.toString());
		destroy();
		return Tag.EVAL_PAGE;
	}
	/**
	 * 解释数据
	 * 
	 * @param list 数据行
	 */
	private void AnalyseData(List<Map> list, String xcol, String ycol, String scol, String unitCol, String formatCol,String vcol) {
		// One pass over the rows. A series, unit or format value that is not a String fails the
		// cast with a ClassCastException.
		xcolList = new LinkedList<Object>();
		dataInfoList = new LinkedList<Map<String, String>>();
		List<String> scolList = new LinkedList<String>();
		Object xcolValue = null;
		String scolValue = null, unitValue = null, formatValue = null;
		for (Map<String,Object> map : list) {
			xcolValue = map.get(xcol);
			scolValue = (String) map.get(scol);
			unitValue = (String) map.get(unitCol);
			formatValue = (String) map.get(formatCol);
			// contains on a LinkedList is a linear scan, so n rows with d distinct values cost on
			// the order of n·d comparisons.
			if (!xcolList.contains(xcolValue)) {
				xcolList.add(xcolValue);
			}
			// Later rows of the same series do not change its unit or format, even if they differ.
			if (!scolList.contains(scolValue)) {
				scolList.add(scolValue);
				Map mapTemp = new HashMap();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);
				dataInfoList.add(mapTemp);
			}
			// y轴类型是否为百分比:指标配置格式包含"%"
			if (!yAxisIsPercentage && formatValue != null) {
				if (formatValue.contains("%")) {
					yAxisIsPercentage = true;
				}
			}
			// 如果x轴类型是时间
			if (xAxisType.equals("datetime")) {
				if (datetimeType == null || datetimeType.equals("")) {
					String str = ChartUtils.getStringObject(xcolValue);
					if (str.length() == 4) {
						datetimeType = "year";
					}
					if (str.length() == 6) {
						datetimeType = "month";
					}
					if (str.length() == 8) {
						datetimeType = "day";
					}
				}
			}
		}
	}

	/**
	 * 设置查询的的结果
	 * 
	 * @return series 的 JS 描述
	 */
	private String setSeriesDesc(List dataList, List dataInfoList, String xcol, String ycol, String scol, String xAxisType, String datetimeType,
			boolean multiAxis,String vcol) {
		// Builds one JavaScript object per dataInfoList entry, scanning every row for each entry,
		// so the cost grows with the number of series times the number of rows.
		String seriesString = "";
		ColorVO[] colors = ColorVO.values();
		for (int i = 0; i < dataInfoList.size(); i++) {
			Map map = (Map) dataInfoList.get(i);
			String scolValue = (String) map.get("scolValue");
			StringBuffer ycolDataStr = new StringBuffer();// "[x,y,'v'],[x,y,'v']"
			for (int j = 0; j < dataList.size(); j++) {
				Map mapTemp = (Map) dataList.get(j);
				String scolValueTemp = (String) mapTemp.get(scol);
				BigDecimal ycolValueTemp = null;
				BigDecimal xcolValueTemp=null;
				String vcolValueTemp=null;
				// Rows with a null series value make up one series of their own.
				if (Objects.equals(scolValue, scolValueTemp)) {
					// y, and x on a "normal" axis, must be BigDecimal or null. A null is printed as
					// the JS token null.
					ycolValueTemp = (BigDecimal) mapTemp.get(ycol);
					vcolValueTemp =(String) mapTemp.get(vcol);
					// The "normal" x axis type produces points, and so does "datetime", with the date
					// text as the point's time. Other types give a series with an empty data array.
					if (xAxisType.equals("normal")) {
							xcolValueTemp = (BigDecimal) mapTemp.get(xcol);
							// For example x 1.5, y 2 and label "A" give "[1.5,2,'A'],"; a missing
							// label is written as 'null' because escapeJs turns null into the text
							// "null".
							ycolDataStr.append("["+ xcolValueTemp + ","+ ycolValueTemp  + ",'"+escapeJs(vcolValueTemp)+"'],");
					} else if (xAxisType.equals("datetime")) {
							ycolDataStr.append("["+ ChartUtils.dateUTC(mapTemp.get(xcol)) + ","+ ycolValueTemp  + ",'"+escapeJs(vcolValueTemp)+"'],");
					} 
				}
			}
			// Removes the trailing comma of the last point; a series with no matching rows keeps
			// an empty data array.
			if (ycolDataStr.lastIndexOf(",") >= 0) {
				ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));// 去掉最后一个逗号
			}
			seriesString += "{    \t\t\t\t\t\t \r\n  	name: '" + escapeJs(scolValue) + "',     \r\n ";
			seriesString += "\t\ttype: 'scatter',\t   \t\t\t \r\n";
			// Colors are picked by series index from ColorVO in declaration order, from the first
			// again past the last.
			seriesString += "\t\tcolor: '"+colors[i % colors.length]+"',    \r\n ";
			// 多坐标轴
			if (multiAxis && i!=0) {
				if (i == 1) {
					seriesString += "\tyAxis: 1,\t   \r\n";
				} else {
					seriesString += "\tyAxis: 2,\t   \r\n";
				}
			}
			seriesString += "\t data: [" + ycolDataStr + "] \t \r\n ";
			seriesString += "\t}   \t\t\t\t\t\t\t     \r\n ";
			// 最后一个数据去掉逗号
			if (i != (dataInfoList.size() - 1)) {
				seriesString += ",";
			}
		}
		return seriesString;
	}

	/**
	 * X轴数据,空行和数据之间有逗号分开
	 * 
	 * @return String
	 */
	private String setXcolDesc(List<Object> xcolLst) {
		String xcolDesc = "";
		int size = xcolLst.size();
		for (int i = 0; i < xcolLst.size(); i++) {
			xcolDesc += "'" + escapeJs(xcolLst.get(i)) + "'";
			if (i != (size - 1)) {
				xcolDesc += ",";
			}
			int t = i + 1;
			if (t % 10 == 0) {
				xcolDesc += "\r\n";
			}
		}
		return xcolDesc;
	}

	/**
	 * 指标的详细信息.行数和scol取出的记录数数目对应,主要用于图例说明.除最后一行外行末有逗号
	 */
	private String setUnitDesc(List<Map<String, String>> dataInfoList) {
		String legendDesc = "";
		int size = dataInfoList.size();
		for (int i = 0; i < dataInfoList.size(); i++) {
			Map map = dataInfoList.get(i);
			String unit = (String) ((map.get("unitValue") == null) ? "" : map.get("unitValue"));
			legendDesc += "'" + escapeJs(map.get("scolValue")) + "' : '" + escapeJs(unit) + "'";
			if (i != (size - 1)) {
				legendDesc += ",";
			}
			legendDesc += "\r\n";
		}
		return legendDesc;
	}

	/**
	 * 转义为 JS 字符串字面量内容
	 */
	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Clears settings and cached rows after output; the booleans, vcol, the descriptions and the
	 * writer keep their values.
	 */
	public void destroy() {
		id = null;
		xcol = null;
		ycol = null;
		scol = null;
		height = null;
		width = null;
		title = null;
		formatCol = null;
		unitCol = null;
		action = null;
		margin = null;
		datetimeType = null;
		xAxisType = null;
		legendBgColor = null;
		legendLayout = null;
		legendPosition = null;
		xcolList = null;
		dataInfoList = null;
		dataList = null;
	}

	/**
	 * Changes made through these accessors take effect at the next createChartJS call, where init
	 * applies defaults to any that are blank.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getXcol() {
		return xcol;
	}

	public void setXcol(String xcol) {
		this.xcol = xcol;
	}

	public String getYcol() {
		return ycol;
	}

	public void setYcol(String ycol) {
		this.ycol = ycol;
	}

	public String getScol() {
		return scol;
	}

	public void setScol(String scol) {
		this.scol = scol;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFormatCol() {
		return formatCol;
	}

	public void setFormatCol(String formatCol) {
		this.formatCol = formatCol;
	}

	public String getUnitCol() {
		return unitCol;
	}

	public void setUnitCol(String unitCol) {
		this.unitCol = unitCol;
	}

	public String getMargin() {
		return margin;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public boolean isShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public String getxAxisType() {
		return xAxisType;
	}

	public void setxAxisType(String xAxisType) {
		this.xAxisType = xAxisType;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

	public String getLegendLayout() {
		return legendLayout;
	}

	public void setLegendLayout(String legendLayout) {
		this.legendLayout = legendLayout;
	}

	public String getLegendPosition() {
		return legendPosition;
	}

	public void setLegendPosition(String legendPosition) {
		this.legendPosition = legendPosition;
	}

	public String getLegendBgColor() {
		return legendBgColor;
	}

	public void setLegendBgColor(String legendBgColor) {
		this.legendBgColor = legendBgColor;
	}

	public boolean isMarkerEnabled() {
		return markerEnabled;
	}

	public void setMarkerEnabled(boolean markerEnabled) {
		this.markerEnabled = markerEnabled;
	}

	public String getTickInterval() {
		return tickInterval;
	}

	public void setTickInterval(String tickInterval) {
		this.tickInterval = tickInterval;
	}
	public String getVcol() {
		return vcol;
	}
	public void setVcol(String vcol) {
		this.vcol = vcol;
	}
	public String getXdesc() {
		return xdesc;
	}
	public void setXdesc(String xdesc) {
		this.xdesc = xdesc;
	}
	public String getYdesc() {
		return ydesc;
	}
	public void setYdesc(String ydesc) {
		this.ydesc = ydesc;
	}
	public String getIsViewSDesc() {
		return isViewSDesc;
	}
	public void setIsViewSDesc(String isViewSDesc) {
		this.isViewSDesc = isViewSDesc;
	}
}
