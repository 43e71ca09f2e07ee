/*
 * Renders a combined column-and-line chart as an HTML div followed by a Highcharts script that
 * runs on jQuery document ready, and writes it to an ExtWriter. The constructor only stores column
 * keys and display options. createChartJS first fills defaults in init, then makes one pass over
 * the row maps in AnalyseData to collect distinct categories and series in first-seen order. It
 * then builds each series' data in setSeriesDesc and assembles the script. xcolList and
 * dataInfoList carry the results of AnalyseData to the later steps, so AnalyseData must run first;
 * destroy then nulls dataList, so a second createChartJS call prints only the empty-data message.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * 柱状图与曲线组合图表, 输出 Highcharts 脚本.
 */
public class ComboChart {

    private static final long serialVersionUID = 9876543210123L;

    /**
     * Used both as the div id and as renderTo, so Highcharts draws into the div emitted just
     * before the script.
     */
    private String id;

    /**
     * Row-map key whose values become the x-axis categories.
     */
    private String xcol;

    /**
     * Row-map key holding each point's numeric value.
     */
    private String ycol;

    /**
     * Row-map key holding the series name; rows with equal names form one series.
     */
    private String scol;

    private String height;

    private String width;

    private String title;

    private String formatCol;

    private String unitCol;

    private String action;

    private String margin;

    /**
     * Palette of 23 hex colors taken by series index modulo 23, so the 24th series reuses the
     * first color.
     */
    private enum ColorVO {
        // 系列颜色, 按系列顺序取用
        c1("#4572A7"),// 蓝色
        c2("#AA4643"),// 红色
        c3("#89A54E"),// 绿色
        c4("#80699B"),// 紫色
        c5("#3D96AE"),// 淡蓝色
        c6("#DB843D"),

        c7("#92A8CD"),
        c8("#A47D7C"),
        c9("#B5CA92"),

        c10("#1D8BD1"),
        c11("#F1683C"),

        c12("#2AD62A"),
        c13("#DBDC25"),


        c14("#367517"), c15("#9C9900"), c16("#103667"), c17("#211551"), c18("#79378B"), c19("#AF4A92"),
        c20("#8B8B00"), c21("#8B2323"), c22("#8470FF"), c23("#7CFC00");


        private String value;

        ColorVO(String value) {
            this.value = value;

        }

        /**
         * Returns the hex code so string concatenation writes it straight into a series color
         * property.
         */
        public String toString() {
            return value;
        }
    }

    // 是否显示边框
    private boolean showBorder = false;

    // 边框样式
    private String borderStyle;

    // 是否显示图例
    private boolean showLegend = true;

    // 图例标注方位
    private String legendLayout;

    // 图例显示位置
    private String legendPosition;

    // 图例背景颜色
    private String legendBgColor;


    private String tickInterval;//X轴间隔

    /**
     * Series name drawn as a spline on the right-hand axis; every other series is a column on the
     * left axis.
     */
    private String rightSer;//右侧系列

    private List<Object> xcolList;

    /**
     * One map per distinct series, with keys scolValue, unitValue and formatValue, in first-seen
     * order.
     */
    private List<Map<String, String>> dataInfoList;

    /**
     * Rows are read as Maps keyed by the column-name fields above.
     */
    private List dataList;

    private String dyncol;

    private String rightSerUnit;

    private String ymin;

    private ExtWriter out;


    /**
     * Stores arguments as given; blank text options get their defaults later in init, and the data
     * list is kept by reference.
     */
    public ComboChart(ExtWriter out, String id, List data, String xcol, String ycol, String scol, String height,
                      String width, String title, String formatCol, String unitCol, String action, String margin, boolean showBorder,
                      boolean showLegend, String legendLayout, String legendPosition, String legendBgColor, String rightSer, String tickInterval, String dyncol, String rightSerUnit, String ymin) {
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
        this.showLegend = showLegend;
        this.legendLayout = legendLayout;
        this.legendPosition = legendPosition;
        this.legendBgColor = legendBgColor;
        this.rightSer = rightSer;
        this.tickInterval = tickInterval;
        this.dyncol = dyncol;
        this.rightSerUnit = rightSerUnit;
        this.ymin = ymin;
    }

    /**
     * Replaces null or empty options with defaults right before rendering, mutating the fields, so
     * getters return the defaulted values until destroy clears them.
     */
    private void init() {
        // 图表名称
        if (title == null || title.equals("")) {
            title = "";
        }
        // 图表宽度
        if (this.width == null || this.width.equals("")) {
            this.width = "800";
        }
        // 图表高度
        if (this.height == null || this.height.equals("")) {
            this.height = "400";
        }
        // 图表外边距 上 右 下 左
        if (margin == null || margin.equals("")) {
            // Four comma-separated numbers in the order top, right, bottom, left, written raw into
            // the chart margin array.
            margin = "40, 20, 60, 70";
        }
        // 是否显示边框
        if (showBorder) {
            // Inline CSS appended to the div style; empty when no border is wanted.
            borderStyle = "border: solid 1px;border-color:#c5c5c5;";
        } else {
            borderStyle = "";
        }
        if (showBorder) {
            borderStyle = "border: solid 1px;border-color:#c5c5c5;";
        } else {
            borderStyle = "";
        }
        // 图例标注方位
        if (legendLayout == null || legendLayout.equals("")) {
            legendLayout = "horizontal";
        }
        // 图例显示位置 如: top: '10px',right: 'auto',left: 'auto',bottom: 'auto'
        if (legendPosition == null || legendPosition.equals("")) {
            legendPosition = "left: '65px',bottom: '10px',right: 'auto',top: 'auto' ";
        }
        // 图例背景颜色
        if (legendBgColor == null || legendBgColor.equals("")) {
            legendBgColor = "";
        }

    }

    /**
     * 输出图表的html及脚本.
     *
     * @return Tag.EVAL_PAGE
     */
    public int createChartJS() throws JspException {
        init();

        // With no rows, no div or script is written; EVAL_PAGE is still returned so the rest of
        // the page renders.
        if (dataList == null || dataList.size() == 0) {
            out.println("\u56fe\u5f62data\u5c5e\u6027\u6240\u6307\u5411\u7684List\u4e3anull");
            return Tag.EVAL_PAGE;
        }

        // 处理数据 提取x坐标轴 提取系列详细信息{系列，单位，数据格式}
        AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol);

        // 设置系列描述
        String seriesString = setSeriesDesc(dataList, dataInfoList, xcol, ycol, scol);


        // Width and height are plain numbers with px added, e.g. the defaults give "width: 800px;
        // height: 400px;".
        String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " "; // 图形显示样式

        // 拼装html代码
        StringBuffer sb = new StringBuffer();
        sb.append(" <div id=\"" + id + "\" style=\" " + style + " \">   \r\n");
        sb.append(" </div>&nbsp;    \r\n");
        sb.append(" <script type=\"text/javascript\"> \t\r\n");
        sb.append(" var chart;  \t\r\n");
        sb.append(" jQuery(document).ready(function() { \t   \r\n");

        sb.append(" \tchart = new Highcharts.Chart({ \t   \r\n");
        sb.append(" \t\tchart: {\t\t   \r\n");
        sb.append(" \t\t\trenderTo: '" + id + "',\t   \r\n");
        sb.append(" \t\t\tmargin: [" + margin + "]  \r\n");
        sb.append(" \t\t},\t   \r\n");
        sb.append(" \r\n ");
        sb.append(" \t\ttitle: {\t   \r\n");
        sb.append(" \t\t\ttext: '" + jsString(title) + "',\t   \r\n");
        sb.append(" \t\t\tstyle: {\t   \r\n");
        sb.append(" \t\t\t\tmargin: '10px 0 0 0' // center it\t   \r\n");
        sb.append(" \t\t\t}\t   \r\n");
        sb.append(" \t\t},\t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\t\txAxis: {\t   \r\n");

        // Any value other than the literal "none" is written as raw script text after
        // tickInterval.
        if (!"none".equals(this.tickInterval)) {
            sb.append("\t\n\t\t\ttickInterval:" + this.tickInterval + ",\r\n");
        }


        sb.append("\t\t\t\tcategories: [ \t   \r\n");
        // Categories come from xcolList, which AnalyseData filled just above.
        sb.append(setXcolDesc(this.xcolList) + "\t\r\n");
        sb.append(" \t\t\t]\t\t\r\n");
        sb.append("\t\t\t},\t   \r\n");

        // 取第一条数据中的单位
        String dw = (String) ((Map) this.dataList.get(0)).get(unitCol);

        sb.append(" \r\n ");
        sb.append("\t\t\tyAxis: [{ \t   \r\n");
        // ymin is written raw as the min of the left axis only.
        if (ymin != null && ymin.length() > 0) {
            sb.append("min:" + ymin + ",");
        }

        sb.append("\t\t\t\tlabels: {\t   \r\n");
        // dw is the unit from the first row only; it follows {value} in the left axis labels, e.g.
        // unit "kg" gives labels like 100kg.
        if (dw != null && dw.length() >= 0) {
            sb.append("\t\t\t\t\tformat:'{value}" + jsString(dw) + "',  \r\n");
        }
        sb.append("},");
        sb.append("\t\t\t\ttitle: {\t   \r\n");
        sb.append("\t\t\t\t\ttext: ''\t   \r\n");

        sb.append("\t\t\t\t}\t\t\t\t\r\n");
        sb.append("\t\t  }");

        // Adds a second axis at index 1 on the opposite side, which the rightSer series targets
        // with yAxis: 1; its label suffix defaults to % when rightSerUnit is blank.
        if (rightSer != null && rightSer.length() > 0) {
            sb.append(",{title: {text:''}, labels : {format:'{value}"+ (rightSerUnit != null && rightSerUnit.length() > 0 ? jsString(rightSerUnit) : "%") +"'}, opposite: true}");
        }

        sb.append("],\t   \r\n");

        sb.append("\t\tlegend: {\t\t\t\r\n");
        sb.append("\t\t\tenabled: " + showLegend + ",  \r\n");
        sb.append("\t\t\tlayout: '" + jsString(legendLayout) + "',\t   \r\n");
        // The legend is always placed at the top right.
        sb.append("\t\t\talign: 'right',verticalAlign: 'top',");
        sb.append("\t\t\tbackgroundColor: '" + jsString(legendBgColor) + "'\t   \r\n");
        sb.append("\t\t},\t\t\t\r\n");
        sb.append("\t\t\t\t\t\r\n");
        sb.append(" \r\n ");
        sb.append("\t\tseries: [\t\t   \r\n");
        sb.append(seriesString + " \t\r\n ");
        sb.append("\t\t]\t   \r\n");
        sb.append("\t});\t   \t\t\r\n");
        sb.append(" \t\t\t\r\n ");
        sb.append("});\t   \t\t\r\n");
        sb.append("</script>");

        // The whole div and script are written in one println.
        out.println(sb.toString());


        this.destroy();
        return Tag.EVAL_PAGE;

    }

    /**
     * 从数据源中提取x坐标轴数据和去重后的系列信息, 保存到 xcolList 与 dataInfoList.
     *
     * @param list
     * @param xcol
     * @param ycol
     * @param scol
     * @param unitCol
     * @param formatCol
     */
    private void AnalyseData(List<Map> list, String xcol, String ycol, String scol, String unitCol, String formatCol) {
        /* 提取x轴 */
        this.xcolList = new LinkedList<Object>();

        // 提取系列信息 数据中有重复的系列 需去重
        this.dataInfoList = new LinkedList<Map<String, String>>();

        // 存储系列信息 用于系列数据去重
        List scolList = new LinkedList();

        // 从数据源中提取x坐标轴 系列信息 保存在全局变量中
        for (Map<String, Object> map : list) {

            // For each row, the category, series name, unit and format are read by their
            // configured keys. A series, unit or format value that is not a String makes the cast
            // throw ClassCastException.
            Object xcolValue = map.get(xcol);
            String scolValue = (String) map.get(scol);
            String unitValue = (String) map.get(unitCol);
            String formatValue = (String) map.get(formatCol);

            // List.contains keeps first-seen order, but each check scans the whole list.
            if (!xcolList.contains(xcolValue)) {
                xcolList.add(xcolValue);
            }

            // Only the first row of each series supplies its unit and format; later rows with
            // different values are ignored.
            if (!scolList.contains(scolValue)) {
                scolList.add(scolValue);

                // 提取系列详细信息 {系列列名,单位,数据格式}
                Map mapTemp = new HashMap();
                mapTemp.put("scolValue", scolValue);
                mapTemp.put("unitValue", unitValue);
                mapTemp.put("formatValue", formatValue);
                dataInfoList.add(mapTemp);
            }
        }

    }

    /**
     * 设置系列描述, 如：类型, 名称, 颜色, 数据
     *
     * @param dataList     图形数据源
     * @param dataInfoList 系列数据信息
     * @param xcol
     * @param ycol
     * @param scol
     * @return 系列描述
     */
    private String setSeriesDesc(List dataList, List dataInfoList, String xcol, String ycol, String scol) {
        String columnString = "";
        ColorVO[] colors = ColorVO.values();

        // Series index i both orders the output and picks colors[i % colors.length].
        for (int i = 0; i < dataInfoList.size(); i++) {
            Map map = (Map) dataInfoList.get(i);
            String scolValue = String.valueOf(map.get("scolValue"));
            String formatValue = (String) map.get("formatValue");

            String ycolDataStr = "";


            // Only the text after the last comma is used as the pattern, e.g. "#,##0.00" becomes
            // "##0.00"; a blank format defaults to "##0.00".
            if (formatValue != null && !formatValue.equals("")) {
                String[] tempArr = formatValue.split(",");
                formatValue = tempArr[tempArr.length - 1];

            } else
                formatValue = "##0.00";


            // 百分比格式: 去掉末尾的%并补两位0
            if (formatValue.contains("%")) {
                // Drops the final character and appends two zeros, e.g. "0.0%" becomes "0.000".
                formatValue = formatValue.substring(0, formatValue.length() - 1) + "00";
            }


            // 向该系列中添加数据
            for (int j = 0; j < dataList.size(); j++) {
                Map mapTemp = (Map) dataList.get(j);
                String scolValueTemp = String.valueOf(mapTemp.get(scol));
                Object ycolValueTemp = null;

                if (scolValue.equals(scolValueTemp)) {
                    ycolValueTemp = mapTemp.get(ycol); // {ycol,scol}

                    // 数值不为空时加入
                    if (ycolValueTemp != null) {
                        ycolDataStr = ycolDataStr + ChartUtils.NumFormat(ycolValueTemp, formatValue) + ",";
                    }

                }
            }

            // Removes the trailing comma; a series with no values keeps an empty string and
            // renders as data: [].
            if (ycolDataStr.length() > 0) {
                ycolDataStr = ycolDataStr.substring(0, ycolDataStr.length() - 1);
            }

            // The rightSer match is an exact string comparison, and spline series also get yAxis:
            // 1.
            columnString += "{    \t\t\t\t\t\t\t \r\n  \ttype: '" + (scolValue.equals(this.rightSer) ? "spline" : "column") + "',\t\t     \r\n "
                    + (scolValue.equals(this.rightSer) ? "yAxis: 1," : "") + " \tname: '" + jsString(scolValue) + "',     \r\n " + "\t\tcolor: '" + colors[i % colors.length] + "',    \r\n " + "\t\tdata: " + "[" + ycolDataStr + "] " + " \t \r\n " + "\t}   \t\t\t\t\t\t\t \r\n ";

            // Commas go between series objects, never after the last one.
            if (i != dataInfoList.size() - 1) {
                columnString += ",  \r\n";
            }
        }

        return columnString;
    }

    /**
     * 解析数据源中的X轴数据, 返回数据描述文本
     *
     * @param xcolLst 数据源中的X轴数据列表
     * @return X轴数据描述
     */
    private String setXcolDesc(List xcolLst) {
        String xcolDesc = "";

        int size = xcolLst.size();
        for (int i = 0; i < xcolLst.size(); i++) {
            // Each category is quoted as a string even when numeric, e.g. 5 becomes '5'.
            xcolDesc += "'" + jsString(xcolLst.get(i)) + "'";

            if (i != size - 1) {
                xcolDesc += ",";
            }

            int t = i + 1;
            // Adds a line break after every tenth category, e.g. 12 categories give one break,
            // after the tenth entry and its comma.
            if (t % 10 == 0) {
                xcolDesc += "\r\n";
            }

        }
        return xcolDesc;
    }

    /**
     * @param dataInfoList 系列数据信息
     * @return 单位描述
     */
    private String setUnitDesc(List dataInfoList) {
        // Builds object-literal entries of the form 'series' : 'unit', one per line; a null unit
        // becomes '', e.g. series A with no unit gives 'A' : ''.
        String legendDesc = "";
        Map map;

        int size = dataInfoList.size();
        for (int i = 0; i < dataInfoList.size(); i++) {
            map = (Map) dataInfoList.get(i);
            String unit = (String) (map.get("unitValue") == null ? "" : map.get("unitValue"));
            legendDesc += "'" + jsString(map.get("scolValue")) + "' : '" + jsString(unit) + "'";
            if (i != size - 1) {
                legendDesc += ",";
            }
            legendDesc += "\r\n";
        }
        return legendDesc;
    }

    /**
     * 将值转为可放入 JavaScript 单引号字符串中的文本.
     */
    private static String jsString(Object value) {
        // A null value becomes the text "null".
        String s = String.valueOf(value);
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '"': b.append("\\\""); break;
                case '<': b.append("\\u003c"); break;
                case '>': b.append("\\u003e"); break;
                case '&': b.append("\\u0026"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /**
     * Nulls the text options and the data structures after output; the boolean flags,
     * tickInterval, rightSer, ymin and out keep their values.
     */
    public void destroy() {
        this.id = null;
        this.xcol = null;
        this.ycol = null;
        this.scol = null;
        this.height = null;
        this.width = null;
        this.title = null;
        this.formatCol = null;
        this.unitCol = null;
        this.legendBgColor = null;
        this.legendLayout = null;
        this.legendPosition = null;
        this.xcolList = null;
        this.dataInfoList = null;
        this.dataList = null;
    }

    // getter , setter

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

    public String getYmin() {
        return ymin;
    }

    /**
     * Set before createChartJS; the value is inserted as raw script text in the left axis min.
     */
    public void setYmin(String ymin) {
        this.ymin = ymin;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMargin() {
        return margin;
    }

    /**
     * Takes effect at the next createChartJS, where init replaces a blank value with the default
     * margins.
     */
    public void setMargin(String margin) {
        this.margin = margin;
    }


    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        // Written as the literal true or false in the legend enabled property.
        this.showLegend = showLegend;
    }

    public String getLegendLayout() {
        return legendLayout;
    }

    public void setLegendLayout(String legendLayout) {
        // Escaped by jsString when written; a blank value becomes "horizontal" in init.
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


}
