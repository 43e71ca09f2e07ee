/*
 * Turns a list of row maps into an HTML div and an inline script that builds a Highcharts scatter
 * chart, then writes that text to an ExtWriter. A caller passes every option to the constructor
 * and then calls createChartJS. That method runs init to fill in defaults, and AnalyseData to
 * collect the distinct series with their unit and format, to detect a percentage y axis and to
 * find the date granularity. It then builds the config text, with the tooltip unit map from
 * setUnitDesc and the point data from setSeriesDesc. After writing, destroy nulls the data fields,
 * so a second createChartJS call on the same instance finds no data and writes only the empty-data
 * message.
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
 * Holds the chart options and the per-render state that AnalyseData fills and createChartJS reads,
 * so one instance renders one chart per call.
 */
public class PlotChart {
	//声明一个版本号
	private static final long serialVersionUID = 1L;
	
    /**
     *定义图表指标颜色，目前默认最多可定义23条指标的颜色
     */
    private enum ColorVO {
        /**
         * There are 23 colors, chosen by series position in setSeriesDesc; the 24th series starts
         * again at c1.
         */
        c1 ("#4572A7"), c2 ("#AA4643"), c3 ("#89A54E"), c4 ("#80699B"), c5 ("#3D96AE"), c6 ("#DB843D"), c7 ("#92A8CD"), c8 ("#A47D7C"), c9 ("#B5CA92"),
        c10("#1D8BD1"), c11("#F1683C"), c12("#2AD62A"), c13("#DBDC25"), c14("#367517"), c15("#9C9900"), c16("#103667"), c17("#211551"), c18("#79378B"),
        c19("#AF4A92"), c20("#8B8B00"), c21("#8B2323"), c22("#8470FF"), c23("#7CFC00");
    	/**
    	 * Hex color text, put without change between single quotes in the series config.
    	 */
    	private String value;

		ColorVO(String value) {
			this.value = value;
		}
		@Override
        public String toString() {
		    return value;
        }	
    }

    /**
     * 内部使用变量的定义
     */
    private String borderStyle;  		// 图表边框样式
    /**
     * Distinct x values in the order they first appear; AnalyseData rebuilds it on each run.
     */
    private List<Object> xcolList;             // 横坐标列值
    /**
     * One map per distinct series value, with the keys scolValue, unitValue and formatValue; the
     * unit and format come from the first row of that series.
     */
    private List<Map<String, String>> dataInfoList;  // 数据系列信息，包括系列值、单位值、格式化信息值
    /**
     * Raw rows; each element must be a Map, because AnalyseData and setSeriesDesc cast it.
     */
    private List dataList;                    // 原始的数据集
    
    
    /**
     * 内部方法， 变量的初始化
     */
    private void init() {
        // Null and empty options get defaults here, before anything reads them; AnalyseData calls
        // xAxisType.equals and would fail on a null.
        if (title == null || title.equals("")) {
            title = "";
        }
        if (width == null || width.equals("")) {
            width = "800";
        }
        if (height == null || height.equals("")) {
            height = "400";
        }
        if (margin == null || margin.equals("")) {
            // The four values go inside a JS array as chart.margin; with multiAxis the second
            // value (right, in Highcharts order) becomes 150 to leave room for the two extra
            // right-hand axes.
            margin = this.multiAxis ? "50, 150, 35, 70" : "40, 20, 40, 70";
        }
        // The border CSS is appended to the container div's inline style.
        if (this.showBorder)
            borderStyle = "border: solid 1px;border-color:#c5c5c5;";
        else
            borderStyle = "";
        if (this.xAxisType == null || this.xAxisType.equals(""))
            this.xAxisType = "normal";
        if (this.legendLayout == null || this.legendLayout.equals(""))
            this.legendLayout = "vertical";
        if (this.legendPosition == null || this.legendPosition.equals(""))
            this.legendPosition = "left: 'auto',bottom: 'auto',right: '10px',top: '10px' ";
        // A null becomes empty so that the output reads backgroundColor: '' and not 'null'.
        if (this.legendBgColor == null || this.legendBgColor.equals(""))
            this.legendBgColor = "";
        // AnalyseData sets these two only while they are still unset, so they must start cleared
        // on every run.
        yAxisIsPercentage = false;
        datetimeType = "";
    }
    
    private String id;                    		// 图表容器id
    private String xcol;                  		// 横坐标字段名
    private String ycol;                  		// 纵坐标部分字段名
    private String scol;                  		// 系列名字段信息
	private String height;            		// 图表高
    private String width;             		// 图表宽
    private String title;             		// 图表标题
    private String formatCol;         		// 数据格式化列，输出报表数据时可能需要带百分号、干分号等格式化信息
    private String unitCol;           		// 指标单位， 如果未设置则会从指标中带单位
    /**
     * Put verbatim as a JS statement inside the point click handler, where xvalue, yvalue and
     * svalue are declared.
     */
    private String action; 							// 鼠标click 事件
    private String margin;						//整个图表的边框

    private boolean showBorder = false;
    /**
     * "normal" and "datetime" decide both the axis config and how each point's x value is written.
     */
    private String xAxisType;                //图表显示的X轴的类型（正常的类型和时间类型）
    
    private boolean showLegend;              //是否显示图例
    private String legendLayout;             //图例显示的布局，horizontal水平、vertical垂直
    private String legendPosition;           //图例左、右、上、下的位置
    private String legendBgColor;
    private boolean markerEnabled = true;            //是否显示指示点
    private boolean multiAxis = false;      			//是否开启多坐标轴
    private String tickInterval;       					//X坐标轴的刻度间隔


    /**
     * True once any row's format value contains '%'; it switches every y axis label to percent
     * form.
     */
    private boolean yAxisIsPercentage; // y坐标轴是否为百分比格式
    /**
     * Set from the length of an x value's text: 4 gives year, 6 gives month, 8 gives day.
     */
    private String datetimeType; // x轴若为时间类型， 记录时间类型， year/month/day

	private ExtWriter out;

    /**
     * Only stores the arguments; defaults are applied when createChartJS calls init.
     */
    public PlotChart(ExtWriter out,String id,List data,
			String xcol, String ycol, String scol, 
			String height, String width, String title, 
			String formatCol, String unitCol, 
			String action, String margin, 
			boolean showBorder,
			String xAxisType,
			boolean showLegend, String legendLayout,
			String legendPosition, String legendBgColor,
			boolean markerEnabled,
			boolean multiAxis,
			String tickInterval) {
    	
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

    }
    

    public int createChartJS() throws JspException{
    	init();
        // An empty or null list writes a fixed centered message and skips the script; destroy is
        // not called on this path.
        if (dataList == null || dataList.size() == 0){
        	out.println("<div align='center'>\u6307\u6807\u67e5\u8be2\u65e0\u6570\u636e.</div>");
            return Tag.EVAL_PAGE;
        }
        
        // 解析数据
        AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol);
        //设置图表样式
        String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " ";

        // For example, width 800 and height 400 give the style "width: 800px; height: 400px;
        // margin: 0 auto;" followed by the border CSS.
        StringBuffer sb = new StringBuffer(); 
        // The div id equals renderTo below, which is how Highcharts finds its container.
        sb.append(" <div id=\"" + id + "\" style=\" " + style + " \"></div>   \r\n");
        sb.append(" <script type=\"text/javascript\"> \t\r\n");
        sb.append(" var chart;  \t\r\n");
        sb.append(" jQuery(document).ready(function() { \t   \r\n");
        sb.append(" \tchart = new Highcharts.Chart({ \t   \r\n");
        sb.append(" \t\tchart: {\t\t   \r\n");
        sb.append(" \t\t\trenderTo: '" + id + "',\t   \r\n");
        // Inserted raw between brackets, so margin must be comma-separated numbers.
        sb.append(" \t\t\tmargin: [" + margin + "],    \r\n");
        sb.append(" \t\t\tzoomType: 'xy'\t   \r\n");
        sb.append(" \t\t},\t   \r\n");
        sb.append(" \r\n ");
        sb.append(" \t\ttitle: {\t   \r\n");
        // The title is escaped by jsString, so quotes and angle brackets can't end the JS string.
        sb.append(" \t\t\ttext: '" + jsString(title) + "',\t   \r\n");
        sb.append(" \t\t\tstyle: {\t   \r\n");
        sb.append(" \t\t\t\tmargin: '10px 0 0 0' // center it\t   \r\n");
        sb.append(" \t\t\t}\t   \r\n");
        sb.append(" \t\t},\t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\t\txAxis: [{\t   \r\n");
        // Only the exact text "datetime" sets the axis type; setSeriesDesc then writes each x as
        // UTC time from ChartUtils.dateUTC.
        if (xAxisType.equals("datetime")) {
            sb.append("\t\t\t\ttype: 'datetime',\r\n");
        }
        sb.append("         startOnTick: true, \r         endOnTick: true,\r         showLastLabel: true\r");
        sb.append("\t\t\t}],\t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\t\tyAxis: [{ \t   \r\n");
        sb.append("\t\t\t\tlabels: {\t   \r\n");
        sb.append("\t\t\t\t\tformatter: function() {\t   \r\n");
        // Percent labels: the axis value 0.125 has three decimals, minus 2 gives 1, so it shows as
        // "12.5%"; the value 0.5 gives -1, clamped to 0, so it shows as "50%".
        if (yAxisIsPercentage) {
        sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
        sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
        sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
        sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
        sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
        sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
        sb.append("\t\t\t\t\t\t\t   \r\n");
        sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");            
        } else {
        sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
        }        
        sb.append("\t\t\t\t\t},\t   \r\n");
        sb.append("\t\t\t\t\tstyle: {\t   \r\n");
        // This color matches c1, the color of series 0, which stays on this axis.
        sb.append("\t\t\t\t\t\tcolor: '" + (multiAxis ? "#4572A7" : "")+ "'   \r\n");
        sb.append("\t\t\t\t\t}\t   \r\n"); 
        sb.append("\t\t\t\t},\t   \r\n");
        sb.append("\t\t\t\ttitle: {\t   \r\n");
        sb.append("\t\t\t\t\ttext: ''   \r\n");
        sb.append("\t\t\t    }\t   \r\n");  
        sb.append("\t\t\t} \t   \r\n");
		// multiAxis adds axes 1 and 2 on the right; offset 75 moves axis 2 past axis 1 so their
		// labels don't overlap.
		if (multiAxis) {
		//多坐标轴时追加两个右侧y轴
		sb.append(" \r\n ");
        sb.append("\t\t  ,\t{    \r\n");
        sb.append("\t\t\tlabels: {\t   \r\n");
        sb.append("\t\t\t\tformatter: function() {\t   \r\n");
	        if (yAxisIsPercentage) {
	        sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
	        sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
	        sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
	        sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
	        sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
	        sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
	        sb.append("\t\t\t\t\t\t\t   \r\n");
	        sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");            
	        } else {
	        sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
	        }
        sb.append("\t\t\t\t},\t   \r\n");
        sb.append("\t\t\t\tstyle: {\t   \r\n");
        // Matches c2, the color of series 1, which setSeriesDesc puts on yAxis 1.
        sb.append("\t\t\t\t\tcolor: '#AA4643'\t   \r\n");
        sb.append("\t\t\t\t}\t   \t\t\t\r\n");
        sb.append("\t\t\t  },\t   \t\t\t\r\n");
        sb.append("\t\t\t  title: {\t   \t\t\r\n");
        sb.append("\t\t\t\t  text: ''\t    \r\n");
        sb.append("\t\t\t  },\t   \t\t\t\r\n");
        sb.append("\t\t\t  opposite: true\t   \r\n");
        sb.append("\t\t\t}, \t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\t\t{    \r\n");
        sb.append("\t\t\tlabels: {\t   \r\n");
        sb.append("\t\t\t\tformatter: function() {\t   \r\n");
	        if (yAxisIsPercentage) {
	        sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
	        sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
	        sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
	        sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
	        sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
	        sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
	        sb.append("\t\t\t\t\t\t\t   \r\n");
	        sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");            
	        } else {
	        sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
	        }
        sb.append("\t\t\t\t},\t   \r\n");
        sb.append("\t\t\t\tstyle: {\t   \r\n");
        // Matches c3, the color of series 2; every series from index 2 on goes to this axis.
        sb.append("\t\t\t\t\tcolor: '#89A54E'\t   \r\n");
        sb.append("\t\t\t\t}\t   \t\t\r\n");
        sb.append("\t\t\t},\t   \t\t\t\r\n");
        sb.append("\t\t\ttitle: {\t   \t\r\n");
        sb.append("\t\t\t\ttext: ''\t   \r\n");
        sb.append("\t\t\t},\t   \r\n");
        sb.append("\t\t\topposite: true,\t   \r\n");
        sb.append("\t\t\toffset: 75\t   \t\r\n");
        sb.append("\t\t }\t   \r\n");
		}
        // Closes the yAxis array, which has one element or three.
        sb.append("\t\t],\t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\ttooltip: {\t   \r\n");
        sb.append("\t\t\tformatter: function() {\t   \r\n");
        // The JS object maps each series name to its unit; the name matches this.series.name
        // because setSeriesDesc and setUnitDesc both escape the same scolValue with jsString.
        sb.append("\t\t\t\tvar unit = {\t   \r\n");
        sb.append(setUnitDesc(this.dataInfoList));  
        sb.append("\t\t\t\t}[this.series.name];\t   \r\n");
        sb.append("\t\t\t\tvar yvalue = this.y + '';\t\t\t\r\n");
        sb.append("\t\t\t\tvar yArray = yvalue.split('.');\t\t\r\n");
        sb.append("\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\t\t\t\t\r\n");
        sb.append("\t\t\t\tif(unit == '%')\t\r\n");
        sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, decimals - 2) + '%';\t\r\n");
        sb.append("\t\t\t\telse\t\r\n");
        sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t\r\n");
        sb.append("\t\t\t\t\t\r\n");
        // x 轴若为时间类型， 则tooltip处理，主要处理显示的日期格式
        if (datetimeType != null && !datetimeType.equals("")) {
            if (datetimeType.equals("year")) {
                sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
            } else if (datetimeType.equals("month")) {
                sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m', this.x);\t\r\n");
            } else if (datetimeType.equals("day")) {
                sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m-%e', this.x);\t\r\n");
            }
        }
         else
        {
     // On a datetime axis with no detected granularity, this.x is the UTC time value, not a
     // formatted date.
     sb.append("\t\t\tvar xvalue = this.x;\t\r\n");
        }       
        sb.append(" \r\n ");
        sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
        sb.append("\t\t\t\t\txvalue +': '+ yvalue + ' ' + (unit == '%' ? '' : unit);\t   \r\n");
        sb.append("\t\t\t}\t   \r\n");
        sb.append("\t\t},\t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\tplotOptions: {  \t   \r\n");
        // The click handler is added only when action is set; it sits under scatter, the type
        // given to every series.
        if (action != null && !action.equals("")) {
        sb.append("\t\t\tscatter: {\t   \r\n");
        sb.append("\t\t\t\tcursor: 'pointer',\t   \r\n");
        sb.append("\t\t\t\tpoint: {\t   \r\n");
        sb.append("\t\t\t\t\tevents: {\t   \r\n");
        sb.append("\t\t\t\t\t\tclick: function() {\t   \r\n");
        sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t   \r\n");
        sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t   \r\n");
        // x 轴若为时间类型， 则点击事件中按日期格式取x值
        if (datetimeType != null && !datetimeType.equals("")) {
            if (datetimeType.equals("year")) {
                sb.append("\t\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
            } else if (datetimeType.equals("month")) {
                sb.append("\t\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m', this.x);\t\r\n");
            } else if (datetimeType.equals("day")) {
                sb.append("\t\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%m-%e', this.x);\t\r\n");
            }
        } else {
                sb.append("\t\t\t\t\t\tvar xvalue = this.x;\t\r\n");
            }
        // action runs after xvalue, yvalue and svalue are declared, so it can use them.
        sb.append("\t\t\t\t\t\t\t" + action + " ;  \r\n");
        sb.append(" \r\n ");
        sb.append("\t\t\t\t\t\t}\t   \r\n");
        sb.append("\t\t\t\t\t}\t   \r\n");
        sb.append("\t\t\t\t}\t   \r\n");
        sb.append("\t\t\t},\t   \r\n");
        }
        sb.append("\t\t\t\tseries: {   \r\n");
        sb.append("\t\t\t\t\tmarker: {\t\t\t   \r\n");
        // The Java boolean prints as true or false, which JS reads as a literal.
        sb.append("\t\t\t\t\t\tenabled: " +this.markerEnabled+ ",  \r\n");
        sb.append("\t\t\t\t\t\tlineWidth: 0,\t   \r\n");
        sb.append("\t\t\t\t\t\tradius: 4,\t   \r\n");
        sb.append("\t\t\t\t\t\tlineColor: '#FFFFFF'\t   \r\n");
        sb.append("\t\t\t\t\t},\t\t   \r\n");
        sb.append("\t\t\t\t\tstates: { \t\t   \r\n");
        sb.append("\t\t\t\t\t\thover: {\t\t   \r\n");
        sb.append("\t\t\t\t\t\t\tmarker: {\t   \r\n");
        sb.append("\t\t\t\t\t\t\t\tenabled: true,   \r\n");
        sb.append("\t\t\t\t\t\t\t\tsymbol: 'auto',   \r\n");
        // Hover markers are always shown; the radius grows to 5 only when markers are shown
        // normally.
        sb.append("\t\t\t\t\t\t\t\tradius: " + (markerEnabled ? 5 : 4) + ",   \r\n");
        sb.append("\t\t\t\t\t\t\t\tlineWidth: 1   \r\n");
        sb.append("\t\t\t\t\t\t\t}   \r\n");
        sb.append("\t\t\t\t\t\t}\t   \r\n");
        sb.append("\t\t\t\t\t}\t\t   \r\n");
        sb.append("\t\t\t\t}\t\t\t   \r\n");
        sb.append("\t\t},\t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\tlegend: {\t   \r\n");
        sb.append("\t\t\tenabled: " + showLegend + ",\t   \r\n");
        sb.append("\t\t\tlayout: '" + legendLayout + "',\t   \r\n");
        sb.append("\t\t\tstyle: {\t   \r\n");
        // legendPosition is inserted raw as the body of a JS object, so it must be a property list
        // like the default in init.
        sb.append("\t\t\t\t" + legendPosition + "\t   \r\n");
        sb.append("\t\t\t},\t   \r\n");
        sb.append("\t\t\tbackgroundColor: '" + this.legendBgColor + "'\t   \r\n");
        sb.append("\t\t},\t   \r\n");
        sb.append(" \r\n ");
        sb.append("\t\tseries: [\t\t   \r\n");
        // Passes the fields that AnalyseData has just filled, so this call must come after the
        // analysis.
        sb.append(setSeriesDesc(dataList, dataInfoList, xcol, ycol, scol, xAxisType, datetimeType, multiAxis) + "\r\n");
        sb.append("\t\t]\t   \r\n");
        sb.append("\t});\t   \r\n");
        sb.append(" \r\n ");
        sb.append("});\t   \r\n");
        sb.append("</script>");
        
        // The whole div and script are written in one call, and then destroy clears the state.
        out.println(sb.toString());
        
        // 输出完成后释放变量
        this.destroy();
        // 返回
        return Tag.EVAL_PAGE;
    }
    
    /**
     * 解析源始的数据集列表，保存相关的信息，如横坐标值（一般针对x坐标轴类型）、指标值（一般针对多个指标图表）
     *
     * @param list          MAP列表
     * @param xcol          横坐标字段列名
     * @param ycol          y坐标字段列名
     * @param scol          系列字段列名
     */
    private void AnalyseData(List<Map> list, String xcol, String ycol, String scol, String unitCol, String formatCol) {
    	// Both lists are rebuilt on each call; rows with series A, B, A give dataInfoList [A, B],
    	// so A gets color c1 and axis 0.
    	xcolList = new LinkedList<Object>();
    	dataInfoList = new LinkedList<Map<String, String>>();
        //拓展信息，如X轴的值类型、Y轴是否有百分比、单位值、数值显示的格式如百分号、千分号等
        List<String> scolList = new LinkedList<String>();
        // A null x or series value is kept as one distinct entry, because List.contains matches
        // null.
        Object xcolValue;         // 横坐标值,可能包括时间类型值
        String scolValue;          // 系列信息
        String unitValue;         // 单位
        String formatValue;       // 格式化信息
        
    	//遍历原始数据集
        for (Map temp : list) {           
            // 获取值
            xcolValue = temp.get(xcol);
            // The series, unit and format values must be Strings or null, or these casts throw
            // ClassCastException.
            scolValue = (String)temp.get(scol);
            unitValue = (String)temp.get(unitCol);
            formatValue = (String)temp.get(formatCol);
            
            // 记录横坐标 
        	if (!xcolList.contains(xcolValue)) {
        		xcolList.add(xcolValue);
        	}
            // 记录系列信息
        	if (!scolList.contains(scolValue)) {
        		scolList.add(scolValue);
				Map mapTemp = new HashMap();
				mapTemp.put("scolValue",scolValue);
				mapTemp.put("unitValue",unitValue);
				mapTemp.put("formatValue",formatValue);
				dataInfoList.add(mapTemp);
        	}
            
            // A single row whose format contains '%' is enough; the flag is never cleared within a
            // run.
            if (!yAxisIsPercentage && formatValue != null && formatValue.contains("%")) {
                yAxisIsPercentage = true;
            }


            // Checked on each row until set, so the first row whose x text has length 4, 6 or 8
            // decides; for example "202403" gives month.
            if (this.xAxisType.equals("datetime") && (datetimeType == null || datetimeType.equals(""))) {
                // 对时间类型，判断日期类型是到年、月还是日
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
        
    /**
     * 组合系列信息描述 
     */
    private String setSeriesDesc(List dataList, List dataInfoList, String xcol, String ycol, String scol, String xAxisType, String datetimeType, boolean multiAxis) {
    	// Scans every row once for each series, so the cost grows as series count times row count.
    	String seriesString = "";
    	Map map;
    	String scolValue;
    	BigDecimal xcolValueTemp;
    	BigDecimal ycolValueTemp;
    	Map mapTemp;
    	String scolValueTemp;
    	ColorVO[] colors = ColorVO.values();
    	// The position i picks both the color (colors[i], from the first again past the last)
    	// and, with multiAxis, the y axis. Reordering dataInfoList changes both.
    	for (int i = 0; i < dataInfoList.size(); i++) {
    		map = (Map)dataInfoList.get(i);
    		//根据scol 获取相应的数据
    		scolValue = (String)map.get("scolValue");
    		StringBuffer ycolDataStr = new StringBuffer();
    		for (int j = 0; j < dataList.size(); j++) {
    			 mapTemp = (Map)dataList.get(j);
    			 scolValueTemp = (String)mapTemp.get(scol);
    			 // Reset for each row, so a row from another series never carries values from the
    			 // one before it.
    			 ycolValueTemp = null;
    			 xcolValueTemp = null;
    			 //根据scolValue的值，获取该指标
    			 // Rows without a series value make up one series of their own.
    			 if (Objects.equals(scolValue, scolValueTemp)) {
    			 	// The y value, and the x value of a "normal" axis, must be BigDecimal or null; a
    			 	// null is written out as the text null.
    			 	ycolValueTemp = (BigDecimal)mapTemp.get(ycol);
    			 	// Points are written for a "normal" axis, and for a "datetime" axis with the date
    			 	// text as its time; for any other type the series keeps an empty data array.
    			 	if (xAxisType.equals("normal")) {
    			 		xcolValueTemp = (BigDecimal)mapTemp.get(xcol);
	    			 	ycolDataStr.append("[" + xcolValueTemp + "," + ycolValueTemp + "]"+ "," );
    			 	} else if (xAxisType.equals("datetime")) {
    			 		ycolDataStr.append("[" + ChartUtils.dateUTC(mapTemp.get(xcol)) + "," + ycolValueTemp + "],");
    			 	}
					// A line break follows each matching point unless the row is the last in
					// dataList.
					if (j != dataList.size() - 1) ycolDataStr.append("\r\n");
    			 }
    		}
    		// Removes the comma after the last point: "[1,2],\r\n[3,4]," becomes
    		// "[1,2],\r\n[3,4]"; a series with no points has no comma, and nothing is removed.
    		if (ycolDataStr.lastIndexOf(",") >= 0)
	    		ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
			  // A null series value passes through String.valueOf in jsString, so its name becomes
			  // 'null'.
			  seriesString += "{    \t\t\t\t\t\t \r\n" +
					"  \tname: '" + jsString(scolValue) + "',     \r\n " +
					"\t\ttype: 'scatter',\t   \t\t\t \r\n" +
					"\t\tcolor: '" + colors[i % colors.length] + "',    \r\n " ;
			// Series 0 keeps the default axis 0, series 1 gets axis 1 and every later series gets
			// axis 2.
			if (multiAxis && i != 0) {
				if (i == 1)
			        seriesString += "\tyAxis: 1,\t   \r\n" ;
			    else
			        seriesString += "\tyAxis: 2,\t   \r\n";
			}
      		seriesString +=	 "\t data: ["+ ycolDataStr +"] \t \r\n " +
				"\t}   \t\t\t\t\t\t\t     \r\n ";
			// A comma goes between series objects only, so no comma trails the last series in the
			// JS array.
			if (i != dataInfoList.size() - 1) seriesString += ",";

    	}
        return seriesString;
    }
    
    
    /**
     * 组合横坐标信息描述
     * 
     * @param xcolLst        横坐标值列表
     */
    private String setXcolDesc(List<Object> xcolLst) {
        // Joins the values as escaped, quoted strings with commas; after every tenth value it adds
        // a line break, so values a, b, c give 'a','b','c'.
        String xcolDesc = "";
        int size = xcolLst.size();
        for (int i = 0; i < xcolLst.size(); i++) {
            xcolDesc += "'" + jsString(xcolLst.get(i)) + "'";
            xcolDesc += i != size - 1 ? "," : "";
            if ((i + 1) % 10 == 0) {
                xcolDesc += "\r\n";
            }
        }
        
        return xcolDesc;
    }
    
    
    /**
     * 组合单位信息描述
     * 
     * @param dataInfoList       系列以及相应的数据集信息
     */
    private String setUnitDesc(List<Map<String, String>> dataInfoList) {
        // Writes one "'name' : 'unit'" line per series, with commas between entries; a null unit
        // becomes '', so series A with unit % gives 'A' : '%'.
        String legendDesc = "";
        String unit;
        Map map;
        int size = dataInfoList.size();
        for (int i = 0; i < dataInfoList.size(); i++) {
        	map = dataInfoList.get(i);
        	// Names can't repeat, because dataInfoList holds each series value once.
        	unit = (String)(map.get("unitValue") == null ? "" : map.get("unitValue"));
        	legendDesc += "'" + jsString(map.get("scolValue")) + "' : '" + jsString(unit) + "'";
            legendDesc += i != size - 1 ? "," : "";
            legendDesc += "\r\n";
        }
        return legendDesc;
    }

    /**
     * 转义为单引号JavaScript字符串字面量的内容
     */
    private static String jsString(Object value) {
        // String.valueOf turns null into the text "null", so a missing value is written as that
        // word and not as an error.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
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
                case '&': sb.append("\\u0026"); break;
                // U+2028 and U+2029 are escaped because older JS engines treat them as line ends
                // inside a string literal.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    

    /**
     * 资源释放
     */
    public void destroy() {
        // 程序中用到的相关变量的释放
    	id = null;	
        // Afterwards the getters for these fields return null; showBorder, showLegend,
        // markerEnabled, multiAxis, tickInterval, yAxisIsPercentage, borderStyle and out keep
        // their values.
        xcol = null;              // 横坐标字段名
        ycol = null;              // 纵坐标部分字段名
        scol = null;              // 系列名字段信息
        height = null;            // 图表高
        width = null;             // 图表宽
        title = null;             // 图表标题
        formatCol = null;         // 数据格式化列，输出报表数据时可能需要带百分号、干分号等格式化信息
        unitCol = null;           // 指标单位， 如果未设置则会从指标中带单位
        action = null;
        margin = null;

        //内置变量
        datetimeType = null;
        xAxisType = null;
        legendBgColor = null;
        
        legendLayout = null;
        legendPosition = null;
        
        xcolList = null;
        dataInfoList = null;
        dataList = null;
    }

    //********** 属性的读写 *********//
    public String getTitle() {
        return title;
    }

    /**
     * Setter values take effect on the next createChartJS call, where init again replaces a null
     * or empty title, width, height or margin.
     */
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

	/**
	 * "datetime" switches the axis type and the point format; after destroy this is null until
	 * init sets it to "normal".
	 */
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

	/**
	 * Controls both the normal marker display and the hover marker radius.
	 */
	public void setMarkerEnabled(boolean markerEnabled) {
		this.markerEnabled = markerEnabled;
	}

	public String getTickInterval() {
		return tickInterval;
	}

	public void setTickInterval(String tickInterval) {
		this.tickInterval = tickInterval;
	}

}
