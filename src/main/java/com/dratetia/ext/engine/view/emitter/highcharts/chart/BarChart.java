/*
 * Turns a list of row maps into a Highcharts horizontal bar chart and writes it as JavaScript to
 * the page writer. The constructor copies column names, size and data from the ChartContext.
 * createChartJS then fills defaults through init, and AnalyseData collects the distinct x values
 * and series names. One of the two setSeriesDesc overloads builds the series array, and the whole
 * options object is assembled in a StringBuffer. When toPic is false the options are wrapped in a
 * div plus a jQuery ready script. destroy clears the per-render fields afterwards, so each
 * instance is built for a single render.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.ChartUtils;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import net.sf.json.JSONObject;

public class BarChart{
	private static final long serialVersionUID = 9876543210125L;

	private String id;//id
	private String xcol;//x轴对应的字段名称
	private String ycol;//y轴对应的字段名称
	private String scol;//多系列列名称
	private String height;
	private String width;
	private String formatCol;
	private String unitCol;
	private String action = null;
	private String margin;
	
    /**
     * Palette picked by series position: series i gets the i-th constant, and a single series gets
     * the first. toString returns the hex code, so string concatenation writes the colour straight
     * into the script.
     */
    private static enum ColorVO{
	    c1("#4572A7"),c2("#AA4643"),c3("#89A54E"),c4("#80699B"),c5("#3D96AE"),c6("#DB843D"),
	    c7("#92A8CD"),c8("#A47D7C"),c9("#B5CA92"),c10("#1D8BD1"),c11("#F1683C"),c12("#2AD62A"),
	    c13("#DBDC25"),c14("#367517"),c15("#9C9900"),c16("#103667"),c17("#211551"),c18("#79378B"),
	    c19("#AF4A92"),c20("#8B8B00"),c21("#8B2323"),c22("#8470FF"),c23("#7CFC00");
	    private String value ;
	    private ColorVO (String value ){
	    	this.value = value ;
	    }
	    public String toString (){
	    	return this.value ;
	    }
    }
    //图例	
	private boolean showLegend =true;
	/**
	 * Defaults to "vertical" in init.
	 */
	private String legendLayout;//图例布局
    /**
     * "righttop" and "centerbottom" add align settings to the legend, and "centerbottom" also
     * enlarges the default bottom margin. Any other value, including the init default, adds no
     * align keys.
     */
    private String legendPosition;//图例位置
    private String legendBgColor;
    
	//页面数据列
	private java.util.List<Object> xcolList;//图形x轴list
	/**
	 * Each entry holds one series name under the key "scolValue", and AnalyseData fills it in
	 * first-seen order.
	 */
	private java.util.List<Map<String, String>>dataInfoList;//图形序列信息List
	private java.util.List dataList;//页面数据结果集合
	/**
	 * Caps both the number of distinct x categories and the points per series; it is 20 when the
	 * constructor gets null.
	 */
	private Integer xcnt;//X轴最多显示数据条数
	private String ymin;//Y轴最小坐标值
	private String yDesc;//Y轴描述
	private String tickInterval;// x轴默认间隔多少显示一个标签，数字
	private String routeXaxisLable;//x轴标签旋转角度
	private String xDesc ;//x轴描述信息
	/**
	 * Set only through setMarginLeft; when null, no marginLeft key is written.
	 */
	private Integer marginLeft;//左边留出宽度
	private Integer marginRight;//右边留出宽度
    private ExtWriter out ;
	private ExtRequest request ;
	private ChartContext chart;
	
	/**
	 * Column names, id, size and rows come from the ChartContext, and the rows are loaded once
	 * here through loadOptions. The remaining display options are passed in as they are, and
	 * blanks are filled later by init.
	 */
	public BarChart(
			ExtWriter out ,
			String formatCol, String unitCol,String action,
			String margin, boolean showLegend,String legendLayout,
			String legendPosition,String legendBgColor, Integer xcnt,
			String ymin,String yDesc, String tickInterval,
			String routeXaxisLable,String xDesc,ChartContext chart,ExtRequest request){
		this.out = out ;
		this.id = chart.getId();
		this.dataList = chart.loadOptions();
		this.xcol=chart.getXcol();
		this.ycol=chart.getYcol();
		this.scol=chart.getScol();
		
		this.height = chart.getHeight();
		this.width = chart.getWidth();
		
		this.formatCol=formatCol;
		this.unitCol=unitCol;
		this.action=action;
		this.margin=margin;
		this.showLegend=showLegend;
		this.legendLayout=legendLayout;
		this.legendPosition=legendPosition;
		this.legendBgColor=legendBgColor;
		this.ymin=ymin;
		this.yDesc=yDesc;
		this.tickInterval=tickInterval;
		this.routeXaxisLable=routeXaxisLable;
		this.xDesc=xDesc;
		this.chart = chart;
		this.request = request;
		this.xcnt=xcnt;
		if(this.xcnt==null)
			this.xcnt=20;
	}
	
	/**
	 * Runs at the start of each render and fills blank options with defaults. The margin string
	 * becomes a Highcharts margin array in top, right, bottom, left order. When the legend sits at
	 * "centerbottom", the bottom margin is 95 instead of 50 to leave room for it.
	 */
	private void init(){
		if(width==null||width.equals("")){
			width="800";
		}
		if(height==null||height.equals("")){
			height="400";
		}
		if(margin==null||margin.equals("")){
			if("centerbottom".equals(legendPosition)){
				margin="10, 20, 95, 100";
			}else{
				margin="10, 20, 50, 100";
			}
		}
		if(legendLayout==null||legendLayout.equals("")){
			legendLayout="vertical";
		}
		if(legendPosition==null||legendPosition.equals("")){
			legendPosition="left: 'auto',bottom: 'auto',right: '5px',top: '5px' ";
		}
		if(legendBgColor==null||legendBgColor.equals("")){
			legendBgColor="";
		}
	}

	/**
	 * Builds and prints the chart markup, and always returns Tag.EVAL_PAGE. Because destroy runs
	 * at the end and nulls dataList, calling this a second time on the same instance prints the
	 * empty-data message instead of a chart.
	 */
	public int createChartJS(boolean toPic) throws JspException {
		init();
		
		// An empty or null row list prints a message in place of the chart and returns before any
		// analysis, so the rest of the method may assume dataList.get(0) exists.
		if(dataList==null || dataList.size() == 0){
			this.out.println("图形data属性所指向的List为null");
			return Tag.EVAL_PAGE;	
		}
		
		AnalyseData(dataList, xcol, ycol, scol,unitCol,formatCol);
		
		// With width "auto", the width comes from the number of categories. If
		// ChartUtils.autoWidth returns its maximum, the labels are also turned to -45 degrees, and
		// the computed width is written back to the context for crtPicSize.
		if(width!=null && "auto".equalsIgnoreCase(width)){
			//根据x轴坐标个数来调整宽度
			int w = ChartUtils.autoWidth(xcolList);
			if(w == ChartUtils.chartMaxWidth){//图形进行缩放后x轴旋转
				routeXaxisLable = "-45";
			}
			
			width = String.valueOf(w);
			chart.setWidth(width);
		}
		String seriesString;
		
		// A non-empty series list means scol named a series column, so values are looked up per
		// series and category. Otherwise one series is built from ycol.
		if(dataInfoList!=null&&dataInfoList.size()!=0){
			seriesString=setSeriesDesc(dataList,dataInfoList,xcol,ycol,scol);
		}else{
			seriesString=setSeriesDesc(dataList,xcol,ycol);
		}
		String style = ChartUtils.crtChartDivStyle(width, height, chart.getAlign());
		StringBuffer sb=new StringBuffer();

		// toPic skips the div and script wrapper, so the output is a bare options object.
		if(!toPic){
			sb.append(new StringBuilder(" <div id=\"").append(id).append("\" style=\" ")
				.append(style).append(" \"></div> ").toString());
			sb.append(" <script type=\"text/javascript\"> \t\r\n");
			sb.append(" var chart;  \t\r\n");
			sb.append(" jQuery(document).ready(function() { \t   \r\n");
			sb.append(" \tchart = new Highcharts.Chart(");
		}
		sb.append("\t\t{ \t   \r\n");
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(new StringBuilder(" \t\t\trenderTo: '").append(id).append("',\t   \t  \r\n").toString());
		sb.append("\t\t\t\tdefaultSeriesType: 'bar',  \r\n");
		
		if(toPic)
			sb.append(ChartUtils.crtPicSize(chart.getWidth(), chart.getHeight()));
		if(marginLeft!=null)
			sb.append(new StringBuilder(" \t\t\tmarginLeft: ").append(marginLeft).append(",\r\n").toString());
		if(marginRight!=null)
			sb.append(new StringBuilder(" \t\t\tmarginRight: ").append(marginRight).append(",\r\n").toString());
		sb.append(new StringBuilder(" \t\t\tmargin: [").append(margin).append("]      \r\n").toString());
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append(" \t\ttitle: {\t   \r\n");
		sb.append(" \t\t\ttext: '',\t   \r\n");
		sb.append(" \t\t\tstyle: {\t   \r\n");
		sb.append(" \t\t\t\tmargin: '5px 0 0 0' // center it\t   \r\n");
		sb.append(" \t\t\t}\t   \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\txAxis: {\t   \r\n");
		sb.append("\t\t\t\tcategories: [ \t   \r\n");
		sb.append(new StringBuilder(setXcolDesc(xcolList)).append(" \r\n").toString());
		sb.append("\t\t\t\t],\t   \r\n");
		if(!"none".equals(tickInterval))
			sb.append(new StringBuilder("\t\t\t\ttickInterval:").append(tickInterval).append(",").append("\r\n").toString());
		//X轴标签旋转方向
		if(routeXaxisLable!=null && !"0".equals(routeXaxisLable)){
			sb.append("      labels: {  \n");
			sb.append(new StringBuilder("\t\t\t\trotation: ").append(routeXaxisLable).append(",\t\n").toString());
			sb.append(new StringBuilder("\t\t\t\talign: '").append(Integer.parseInt(routeXaxisLable)>0?"left":"right").append("'\n").toString());
			sb.append("},\t\n");
		}
		sb.append(new StringBuilder("\ttitle: {text: '").append(xDesc).append("'}\t\t").append("\r\n").toString());
		sb.append("\t\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append(" \r\n ");
		sb.append("\t\t\tyAxis: [{ \t   \r\n");
		// The unit is read from the first row only. If it contains "%", the y-axis labels are
		// multiplied by 100 and suffixed with '%', for example 0.25 becomes "25%".
		Object dwObj = ((Map)dataList.get(0)).get(unitCol) ;
		String dw = dwObj == null ? null : dwObj.toString();
		if(ymin!=null && ymin.length()>0)
			sb.append(new StringBuilder("min:").append(ymin).append(",").toString());
		sb.append("\t\t\t\tlabels: {\t   \r\n");
		if(dw!=null&&dw.length()>=0&&dw.indexOf("%")>=0)
			sb.append("\t\t\t\t\tformatter:function(){return this.value * 100 + '%';},  \r\n");
		sb.append("\t\t\t\t\tstyle: {\t   \r\n");
		sb.append("\t\t\t\t\t\tcolor: ''   \r\n");
		sb.append("\t\t\t\t\t}\t   \r\n");
		sb.append("\t\t\t\t},\t   \r\n");
		sb.append(new StringBuilder("         \ttitle: {text: '").append(yDesc).append("'}\t\t").append("\r\n").toString());
		sb.append("\t\t\t} \t   \r\n");
		sb.append("\t\t],\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\ttitle: {\t   \r\n");
		sb.append("\t\t\t\t\ttext: ''\t   \r\n");
		sb.append("\t\t\t\t},\t   \r\n");
		
		// The number format is taken from the first row's formatCol value, and falls back to the
		// column name itself when that row has no such key.
		String formatValue =(String) ((Map)dataList.get(0)).get(formatCol);
		if(formatValue==null){
			formatValue = formatCol;			
		}
		
		dwObj=((Map)dataList.get(0)).get(getUnitCol());
		String unitValue= dwObj == null ? null : dwObj.toString();
		if(unitValue==null){
			unitValue=getUnitCol();
		}
		// A "%" unit is dropped from the tooltip suffix. The tooltip text is the series name, the
		// category, the value passed through the page's formatNumber, and then the rate unit and
		// unit text.
		if("%".equals(unitValue)){
			unitValue="";
		}
		
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
		sb.append(new StringBuilder("\t\t\t\t\tthis.x +': '+ formatNumber(this.y, '")
			.append(formatValue==null?"":jsString(formatValue)).append("') + '")
			.append(ChartUtils.writerUnit(chart.getRate())).append(unitValue==null?"":jsString(unitValue)).append("';\t   \r\n").toString());
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		
		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tbar : {\t\t\r\n");
		sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
		sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
		sb.append("\t\t\t\t\tevents: {\t\t\r\n");
		sb.append("\t\t\t\t\t\tclick: function(e) {\t \t\r\n");
		sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
		sb.append("\t\t\t\t\t\t\tvar pos = {left:e.clientX, top:e.clientY};\t   \r\n");
		// With an action set, the script embeds a JSON map of key data per category, built by
		// ChartUtils.listXcolDatas. The click handler then calls the named function with the
		// clicked category's keys, category, value, series name, mouse position, and the request's
		// compId and xcolid attributes.
		if(action != null && !action.equals("")){
			Map keys = ChartUtils.listXcolDatas(chart.loadOptions(), this.chart,this.xcnt) ;
			sb.append(new StringBuilder(" var ys = ")
			.append(JSONObject.fromObject(keys)).append("; ")
			.append("\r\n").toString());
			String compId = (String)this.request.getAttribute("compId");
			Integer xcolid = (Integer)this.request.getAttribute("xcolid");
			sb.append(new StringBuilder("\t\t\t\t\t\t\t")
				.append(action).append("(ys[xvalue], xvalue, yvalue, ")
				.append("svalue, pos, ").append(compId).append(", ")
				.append(xcolid).append(") ;  ").append("\r\n").toString());
		}
		
		//添加链接
		if(this.chart.getLink()!=null){
			Map keys = ChartUtils.listXcolDatas(chart.loadOptions(), this.chart,this.xcnt) ;
			String[] urls = chart.getLink().getUrl();
			String[] targetId = chart.getLink().getTargetId();
			sb.append(new StringBuilder(" var ys = ")
			.append(JSONObject.fromObject(keys)).append("; ")
			.append("\r\n").toString());
			sb.append(new StringBuilder("\t\tchartComp_Link('").append(chart.getXcolDesc()).append("', ys[xvalue], ")
					.append(ChartUtils.array2string(urls)).append(", '").append(chart.getLink().getParams()).append("', ")
					.append(ChartUtils.array2string(targetId)).append(",").append(ChartUtils.array2string(chart.getLink().getType())).append("); ").toString());
		}
		sb.append("\t\t\t\t\t\t}\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t},\t\t\t\r\n");
		sb.append("\t\t\t\tshadow: false,\t\t\t\r\n");
		sb.append("\t\t\t\tpointPadding: 0.05,\t\t\r\n");
		sb.append("\t\t\t\tborderWidth: 0\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");
		sb.append("\t\tlegend: {\t\t\t\r\n");
		//图例是否显示
		sb.append(new StringBuilder("\t\t\tenabled: ").append(showLegend).append(",  \r\n").toString());
		//图例布局
		sb.append(new StringBuilder("\t\t\tlayout: '").append(legendLayout).append("',\t   \r\n").toString());
		if(legendPosition.equals("righttop")){
			sb.append("\t\t\talign: 'right',verticalAlign: 'top',");
		}else if(legendPosition.equals("centerbottom")){
			sb.append("\talign:'center',verticalAlign: 'bottom',");
		}
		sb.append("\t\t\tbackgroundColor: '#ffffff',borderWidth:1,borderRadius:5\t   \r\n");
		sb.append("\t\t},\t\t\t\r\n");
		sb.append(" \r\n ");
		sb.append("\t\tseries: [\t\t   \r\n");
		// The series text is already comma-joined by setSeriesDesc, so it is placed inside the
		// array unchanged.
		sb.append(new StringBuilder(seriesString).append(" \t").append("\r\n ").toString());
		sb.append("\t\t]\t   \r\n");
		sb.append("\t}");
		if(!toPic){
		sb.append(");\t   \t\t\r\n");
		sb.append(" \t\t\t\r\n");
		sb.append(" ");
		sb.append("});\t   \t\t\r\n");
		sb.append("</script>");
		}
		
		out.println(sb.toString());
		destroy();
		return Tag.EVAL_PAGE;
	}
	/**
	 * 分析展示数据，根据传入的list，分析后获取xcolList和dataInfoList
	 * @param list 数据集
	 */
	private void AnalyseData(List<Map> list,String xcol,String ycol,String scol,String unitCol,String formatCol) {
		xcolList=new LinkedList<Object>();
		dataInfoList=new LinkedList<Map<String,String>>();
		List<String>scolList = new LinkedList<String>();
		for(Map<String,Object> map:list){
			Object xcolValue=map.get(xcol);
			// The series value is cast to String, so a non-string value in that column throws
			// ClassCastException.
			String scolValue=(String)map.get(scol);//系列名称
			if (!xcolList.contains(xcolValue) && xcolList.size() < xcnt) {
				xcolList.add(xcolValue);
			}
			if (scol!=null&&!scolList.contains(scolValue)) {
				scolList.add(scolValue);
				Map mapTemp=new HashMap();
				mapTemp.put("scolValue",scolValue);
				//限制系列数量
				if(dataInfoList.size()<=LineChart.maxsercnt){
					dataInfoList.add(mapTemp);
				}
			}
		}
	}
	
	/**
	 * 设置多系列series节点描述
	 * @param dataList
	 * @param dataInfoList
	 * @param xcol
	 * @param ycol
	 * @param scol
	 */
	private String setSeriesDesc(List dataList,List dataInfoList,String xcol, String ycol, String scol){
		// Emits one series object per dataInfoList entry, with one value per category found
		// through ChartUtils.findRow. Null values are concatenated as the text "null", which
		// JavaScript reads as a missing point.
		String seriesString="";
		ColorVO[] colors = ColorVO.values();
		for(int i=0;i<dataInfoList.size();i++){
			Map map=(Map)dataInfoList.get(i);		
			Object scolValue=map.get("scolValue");//多图形列 值
			// On reaching the cap, the comma left after the previous series is removed before
			// stopping, so the array text stays well formed.
			if(i>=LineChart.maxsercnt){
				seriesString=seriesString.substring(0,seriesString.lastIndexOf(","));
				break;
			}
			StringBuffer ycolDataStr = new StringBuffer();
			
			int index=0;
			for (int j = 0; j < xcolList.size(); j++) {
				Object xval = xcolList.get(j);
				Object ycolValueTemp=ChartUtils.findRow(xcol, ycol, scol, xval,scolValue,dataList);
				ycolDataStr.append(ycolValueTemp+",");
				index++;
				if(index>=xcnt)
					break;
			}
			// The trailing comma is removed; for example, values 3 and 5 become "3,5". An empty
			// category list leaves no comma, hence the check.
			if(ycolDataStr.lastIndexOf(",")>=0)
				ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
			
			seriesString+="{    \t\t\t\t\t\t \r\n  \tname: '"+jsString(scolValue)+"',     \r\n ";
			seriesString+="\t\tcolor: '"+colors[i]+"',    \r\n ";
			seriesString+="\t data: ["+ycolDataStr+"] \t \r\n ";
			seriesString+="\t}   \t\t\t\t\t\t\t     \r\n ";
			
			// Series are separated by commas, with none after the last.
			if(i!=dataInfoList.size()-1){
				seriesString+=",";
			}
		}
		return seriesString;
	}
	
	/**
	 * 设置单系列series节点描述
	 * @param dataList
	 * @param xcol
	 * @param ycol
	 */
	private String setSeriesDesc(List dataList,String xcol, String ycol){
		String seriesString="";
		ColorVO[] colors = ColorVO.values();
		
		StringBuffer ycolDataStr = new StringBuffer();
		
		int index=0;
		for (int j = 0; j < xcolList.size(); j++) {	
			Map mapTemp=(Map)dataList.get(j);
			Object ycolValueTemp=null;
			ycolValueTemp=mapTemp.get(ycol);
			ycolDataStr.append(ycolValueTemp+",");
			index++;
			if(index>=xcnt)
				break;
		}
		if(ycolDataStr.lastIndexOf(",")>=0)
			ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
		
		seriesString+="{    \t\t\t\t\t\t \r\n  \tname: '"+xDesc+"',     \r\n ";
		seriesString+="\t\tcolor: '"+colors[0]+"',    \r\n ";
		seriesString+="\t data: ["+ycolDataStr+"] \t \r\n ";
		seriesString+="\t}   \t\t\t\t\t\t\t     \r\n ";
		
		return seriesString;
	}
	
	/**
	 * 设置X轴显示数据
	 * @param xcolLst
	 * @return
	 */
	private String setXcolDesc(List<Object> xcolLst){
		String xcolDesc="";
		int size=xcolLst.size();
		for(int i=0;i<xcolLst.size();i++){
			xcolDesc+="'"+jsString(xcolLst.get(i))+"'";
			if(i!=size-1){
				xcolDesc+=",";
			}
			int t=i+1;
			if(t%10==0){
				xcolDesc+="\r\n";
			}
		}
		return xcolDesc;
	}
	
	/**
	 * 转义为JavaScript字符串字面量内容
	 * @param value
	 * @return
	 */
	private static String jsString(Object value){
		String s = String.valueOf(value);
		StringBuilder b = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
			case '\\': b.append("\\\\"); break;
			case '\'': b.append("\\'"); break;
			case '"': b.append("\\\""); break;
			case '\r': b.append("\\r"); break;
			case '\n': b.append("\\n"); break;
			case '<': b.append("\\u003c"); break;
			case '>': b.append("\\u003e"); break;
			case '&': b.append("\\u0026"); break;
			case '\u2028': b.append("\\u2028"); break;
			case '\u2029': b.append("\\u2029"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
	
	/**
	 * Clears the column names, sizes, options and data lists after rendering. showLegend, xcnt,
	 * ymin, the axis titles and the margins are left unchanged.
	 */
	public void destroy(){
		this.id=null;//id
		this.xcol=null;//x轴对应的字段名称
		this.ycol=null;//y轴对应的字段名称
		this.scol=null;//多系列列名称
		this.height=null;
		this.width=null;
		
		this.formatCol=null;
		this.unitCol=null;
		this.action=null;
		this.margin=null;
		
		this.legendBgColor=null;
		this.legendLayout=null;
		this.legendPosition=null;
		
		this.xcolList=null;//图形x轴list
		this.dataInfoList=null;//图形序列信息List
		this.dataList=null;//页面数据结果集合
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
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getMargin() {
		return margin;
	}
	public void setMargin(String margin) {
		this.margin = margin;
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
	public void setMarginLeft(Integer marginLeft) {
		this.marginLeft = marginLeft;
	}
	public void setMarginRight(Integer marginRight) {
		this.marginRight = marginRight;
	}
	
}
