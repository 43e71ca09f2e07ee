/*
 * Builds the JSON text of a Highcharts chart configuration from rows of series data and a list of
 * named chart properties. createChartJS returns a plain notice when there is no data. Otherwise it
 * calls init, which rebuilds the shared properties map, the series list and the series unit map,
 * and then passes them to HighchartsUtils builders for each section. The showAs property picks the
 * stack, pie or bar builders, or a default set. Of the fields set through the constructor and
 * setters, only id, the data list, the property list and the unit map feed the output.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.chart;

import com.dratetia.ext.engine.view.context.chart.ChartKeyContext;
import com.dratetia.ext.engine.view.emitter.highcharts.util.HighchartsUtils;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;

import net.sf.json.JSONObject;

public class HighchartsChart implements HighchartsInterface {
	//x轴字段
	private String xcol;
	//y轴字段
	private String ycol;
	private String scol;
	//charts高度
	private String height;
	//charts宽度
	private String width;
	//charts标题
	private String title;
	//charts格式
	private String formatCol;
	private String unitCol;
	//事件
	private String action;
	//边界
	private String margin;
	//是否显示边框
	private boolean showBorder = false;
	//边框样式
	private String borderStyle;
	//x轴类型
	private String xAxisType;
	//是否显示图例
	private boolean showLegend;
	//图例布局
	private String legendLayout;
	//图例位置
	private String legendPosition;
	//图例背景色
	private String legendBgColor;
	
	//isMarkerEnabled 为false时候 线性图数据点不显示节点标记
	private boolean markerEnabled = true;
	
	//多y轴
	private boolean multiAxis = false;
	
	private String tickInterval;

	//图表id
	private String id;
	//x轴数据list
	private List<Object> xcolList;
	//图表数据list
	private List<Map<String, String>> dataInfoList;
	private boolean yAxisIsPercentage;
	private String datetimeType;
	
	private String routeXaxisLable;
	
	private String xDesc;
	private String yDesc;
	
	private String areaSer;
	
	private String [] areaSerArray;
			
    private ExtWriter out;
    
    private HighchartsUtils utils;
    
    
    /**
     * Rows, each a Map read for the keys "ser", "unit" and "x"; if this is null or empty,
     * createChartJS returns the notice without calling init.
     */
    private List dataList;
    
    /**
     * Elements are cast to ChartKeyContext; a later entry with the same name overwrites an earlier
     * one.
     */
    private List propertiesList;
    
    /**
     * Rebuilt on every init: renderTo first, then the configured properties, then derived leftSer,
     * rightSer and dataCountPerSer, then defaults; every HighchartsUtils builder reads it.
     */
    private Map<String,String> properties=new HashMap<String,String>();
    
    /**
     * Distinct "ser" values, in the order they first appear in the data.
     */
    private List<String> serList=new ArrayList<String>();
    
    //量纲，以及各个列的量纲	
    
    private Map<String,String> serUnitMap = new HashMap<String,String>();
    
	private static final long serialVersionUID = 1L;
	private static final String REG_CHANGE = ".*";
	/**
	 * 
	 * @param regString 需要过滤的正则式字符串，其中的*匹配任意字符
	 * @param target 备用匹配目标
	 * @return target是否完整匹配regString
	 */
	public static boolean getMatcherString(String regString, String target) {
		// Only '*' is translated; the rest of regString keeps its regex meaning, and matches()
		// needs the whole target, so "cpu*" becomes "cpu.*" and matches "cpu1" and "cpu" but not
		// "mycpu".
		regString = regString.replace("*",REG_CHANGE);
		Pattern p = Pattern.compile(regString);
		Matcher m = p.matcher(target);
		return m.matches();
	}
    
	/**
	 * Stores the references only; nothing is derived until createChartJS runs init.
	 */
	public HighchartsChart(String id,List data,List properties){
		
		this.id=id;
		
		this.dataList=data;
		
		this.propertiesList=properties;
		
	}
	
	private void init(){
		// Cleared so that calling createChartJS again does not keep entries from an earlier run.
		properties.clear();
		// Put before the configured properties, so a property named renderTo replaces the id.
		properties.put("renderTo",id);
		if(propertiesList!=null&&propertiesList.size()>0){
			for(Iterator iterator = propertiesList.iterator(); iterator.hasNext();) {
				ChartKeyContext ckc = (ChartKeyContext) iterator.next();
				String key = ckc.getName();
				String value = ckc.getValue();
				try{
					properties.put(key, value);
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("获取参数错误！");
				}
			}
		}
		
		serList.clear();
		serUnitMap.clear();
		for(Iterator iterator = dataList.iterator(); iterator.hasNext();) {
			Map<String,String> tempData=(Map<String,String>)iterator.next();
			String tempSer=tempData.get("ser");
			String tempUnit = tempData.get("unit");
			if(tempUnit == null) tempUnit = "";
			// Only the first row of each series sets its unit, so rows (cpu, "%") then (cpu, "ms")
			// leave cpu mapped to "%".
			if(tempSer!=null&&!serList.contains(tempSer)) {
				serList.add(tempSer);
				// indexOf returning 0 means the name starts with "avg"; such units are keyed by
				// the row's x value, not by the series name.
				if(tempSer.indexOf("avg")==0){
					serUnitMap.put(tempData.get("x"), tempUnit);
				}else{
					serUnitMap.put(tempSer, tempUnit);
				}
				
			}
		}
		List<String> leftSerList = new ArrayList<String>();
		String rightSer = properties.get("rightSer");
		// Without rightSer, every series goes to leftSer.
		if(rightSer==null||"".equals(rightSer)){
			leftSerList.addAll(serList);
		}else{
			// Entries are not trimmed, so "a, b" yields " b", which equals no series name unless
			// that name starts with a space.
			String str[]=rightSer.split(",");
			List<String> rightSerListOther = Arrays.asList(str);
			List<String> rightSerList =new ArrayList<String>();
			// rightSer is rewritten only when some entry holds a wildcard; otherwise it stays
			// exactly as configured.
			if(rightSer!=null&&rightSer.indexOf("*")!=-1){
				for(int i=0;i<rightSerListOther.size();i++){
					String rightSerTemp = rightSerListOther.get(i);
					if(rightSerTemp.indexOf("*")!=-1){
						for(Iterator si=serList.iterator();si.hasNext();) {
							String serName=si.next().toString();
							// Entry "mem*" with series mem1, mem2 and cpu adds mem1 and mem2.
							if(getMatcherString(rightSerTemp,serName)){
								rightSerList.add(serName);
							}
						}
					}else{
						rightSerList.add(rightSerTemp);
					}
				}
				properties.remove("rightSer");
				// Rewrites rightSer to the plain entries plus the series names matched by the wildcard
				// entries, e.g. [a1, a2] becomes "a1,a2".
				properties.put("rightSer", rightSerList.toString().substring(1,rightSerList.toString().length()-1).replace(" ", ""));
			}
			for(Iterator si=serList.iterator();si.hasNext();) {
				String serName=si.next().toString();
				// A series named in rightSer or matched by one of its wildcards is not in leftSer.
				if(!rightSerListOther.contains(serName)&&!rightSerList.contains(serName)){
					leftSerList.add(serName);
				}
			}
		}
			// Built from List.toString without brackets and spaces, so [cpu, mem] becomes
			// "cpu,mem" and an empty list becomes ""; spaces inside series names are removed too.
			properties.put("leftSer", leftSerList.toString().substring(1,leftSerList.toString().length()-1).replace(" ", ""));
			int dataCountPerSer=0;
			// Counts the rows of the first series whose name does not start with "avg", then
			// stops; with series order cpu, mem and rows cpu, cpu, mem, cpu the count is 3, and it
			// stays 0 if no series qualifies.
			SERIES:for(Iterator ser=serList.iterator();ser.hasNext();) {
				String serName=(String)ser.next();
				if(serName.indexOf("avg")==0)continue;	
				for(Iterator data=dataList.iterator();data.hasNext();) {
					Map dataMap=(Map)data.next();
					if(serName.equals(dataMap.get("ser"))){
						dataCountPerSer++;
					}
				}
				break SERIES;
			}
			properties.put("dataCountPerSer", String.valueOf(dataCountPerSer));
			// These defaults fill only missing keys, so configured values win.
			if(!properties.containsKey("yAxisType")){
				properties.put("yAxisType", "normal");
			}
			if(!properties.containsKey("secYaxisType")){
				properties.put("secYaxisType", "normal");
			}
			if(!properties.containsKey("pieAxisType")){
				properties.put("pieAxisType", "normal");
			}
			
			if(!properties.containsKey("allowPointSelect")){
				properties.put("allowPointSelect", "true");
			}
			if(!properties.containsKey("showValueOnPie")){
				properties.put("showValueOnPie", "true");
			}
			if(!properties.containsKey("showPercentOnPie")){
				properties.put("showPercentOnPie", "false");
			}
			
			utils=new HighchartsUtils();
	}

	
	
	
	public String createChartJS() throws JspException{
		
		// Checked before init, which iterates dataList and would fail on null.
		if(dataList==null||dataList.size()==0)return "<div align='center'>指标查询无数据.</div>";
		init();
		
		JSONObject chart=new JSONObject();
		
		// Credits are built for every chart type, before the showAs branch.
		chart.put("credits",utils.createCredits(dataList, properties));
		// Compared case-insensitively; an unknown showAs value gets the same sections as no
		// showAs.
		if(properties.containsKey("showAs")){
			String show=properties.get("showAs");
			if(show.equalsIgnoreCase("stack")){
				JSONObject chartJSON=utils.createChart(dataList,properties,serUnitMap);
				// Stacked charts drop zoomType and are forced to column type, and the series array
				// is unwrapped from the "series" key of the builder's result.
				chartJSON.discard("zoomType");
				chartJSON.put("defaultSeriesType","column");
				chart.put("chart",chartJSON);
				chart.put("series",utils.createStackSeries(dataList,properties,serList).get("series"));
				chart.put("tooltip", utils.createStacktooltip(dataList,properties,serList));
				chart.put("plotOptions",utils.createPlotOptions(dataList,properties,serList));
			}else if(show.equalsIgnoreCase("pie")){
				chart.put("chart",utils.createChart(dataList,properties,serUnitMap));
				chart.put("series",utils.createPieSeries(dataList,properties,serList));
				chart.put("tooltip", utils.createPietooltip(dataList,properties,serList));
				chart.put("plotOptions", utils.createPlotOptions(dataList,properties,serList));
			}else if(show.equalsIgnoreCase("bar")){
				JSONObject chartJSON=utils.createChart(dataList,properties,serUnitMap);
				chartJSON.put("defaultSeriesType", "bar");
				chart.put("chart", chartJSON);
				chart.put("series", utils.createSeries(dataList,properties,serList));
				chart.put("tooltip", utils.createTooltip(dataList,properties,serList,serUnitMap));
				chart.put("plotOptions", utils.createPlotOptions(dataList,properties,serList));
			}else{
				chart.put("chart",utils.createChart(dataList,properties,serUnitMap));
				chart.put("series",utils.createSeries(dataList,properties,serList));
				chart.put("tooltip", utils.createTooltip(dataList,properties,serList,serUnitMap));
				// The default branch uses createPoltOptions, which takes no series list, unlike
				// the stack, pie and bar branches.
				chart.put("plotOptions",utils.createPoltOptions(dataList,properties));
			}
		}else{
			chart.put("chart",utils.createChart(dataList,properties,serUnitMap));
			chart.put("series",utils.createSeries(dataList,properties,serList));
			chart.put("tooltip", utils.createTooltip(dataList,properties,serList,serUnitMap));
			chart.put("plotOptions",utils.createPoltOptions(dataList,properties));
		}
		
		// These sections are the same for all chart types; subtitle and colors are unwrapped from
		// their builders' results.
		chart.put("subtitle",utils.createSubTitle(dataList,properties).get("subtitle"));
		chart.put("title",utils.createTitle(dataList,properties));
		chart.put("xAxis",utils.createXAxis(dataList,properties));
		chart.put("yAxis",utils.createYAxis(dataList,properties));
		chart.put("legend",utils.createLegend(dataList,properties));
		chart.put("colors",utils.createColors().get("colors"));
		
		return chart.toString();
	}
	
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
	public String getAreaSer() {
		return areaSer;
	}
	
	public void setAreaSer(String areaSer) {
		this.areaSer = areaSer;
	}
	/**
	 * Returns the live map, refilled by the most recent init.
	 */
	public Map<String, String> getSerUnitMap() {
		return serUnitMap;
	}
	
	/**
	 * init clears and refills whichever map is set here.
	 */
	public void setSerUnitMap(Map<String, String> serUnitMap) {
		this.serUnitMap = serUnitMap;
	}

	
}
