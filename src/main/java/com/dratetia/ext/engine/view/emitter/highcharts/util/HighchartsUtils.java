/*
 * Turns a list of query rows into Highcharts option fragments for line, column, area, pie, stacked
 * and bar charts. Each row is a map read by the keys "ser" (series name), "x", "y" and "unit". A
 * separate property map supplies display settings as strings, and each method applies its own
 * defaults. Methods return JSON objects or arrays, or JavaScript source text for formatters and
 * event handlers. Several outputs meet in the browser: createChart's load handler sets a unit on
 * each series that getShowMutilTip prints, createYAxis adds the right axis at index 1 that
 * createSeries points series to, and createPieSeries gives each point the unit and ratio fields
 * that the pie formatters read.
 */
package com.dratetia.ext.engine.view.emitter.highcharts.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONFunction;
import net.sf.json.JSONObject;

/**
 * Has no fields: every method works only from its arguments, so an instance carries nothing from
 * one call to the next.
 */
public class HighchartsUtils {

	private static String jsString(String s){
		if(s == null){
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029){
				sb.append(String.format("\\u%04x", (int) c));
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * True only when the key is present and its value has at least one character. A key mapped to
	 * null throws NullPointerException from length(), and because callers pass raw maps, a
	 * non-String value fails with ClassCastException here.
	 */
	public boolean hasNotNullValue(Map<String,String> map,String key){
		if(map.containsKey(key)&&map.get(key).length()!=0){
			return true ;
		}else{
			return false ;
		}
	}
	
	/**
	 * Returns null for any input; category lists are built inside createXAxis.
	 */
	public JSONArray getCategories(List data){
		
		return null ;
	}
	
	/**
	 * Reads only the key showCreadit, spelled as here. Credits are enabled just for a
	 * case-insensitive "true", so a missing key or any other text gives false. Returns JSON text
	 * rather than an object.
	 */
	public String createCreditsEnabled(List data,Map properties){
		JSONObject ret = new JSONObject();
		
		boolean show = "true".equalsIgnoreCase((String)properties.get("showCreadit"));
		ret.put("enabled", show);
		
		return ret.toString();
	}
	
	/**
	 * Builds the credits block from fixed defaults that each non-empty property overrides.
	 */
	public JSONObject createCredits(List data,Map properties){
		JSONObject credits = new JSONObject();
		JSONObject position = new JSONObject();
		JSONObject itemStyle = new JSONObject();
		Boolean creditsEnabled = false;
		String creditsPosition = null;
		String creditsStyle = null;
		String creditsHref = "http://www.charts.example";
		String creditsText = "示例图表";
		
		// creditsEnabled changes only for "true" or "false" in any case, and other text such as
		// yes leaves it false; Boolean.valueOf also ignores case, so TRUE gives true.
		if(hasNotNullValue(properties, "creditsEnabled")){
			String s = properties.get("creditsEnabled").toString().toLowerCase();
			if("true".equals(s) || "false".equals(s)){
				creditsEnabled = Boolean.valueOf(properties.get("creditsEnabled").toString());
			}
		}
		if(this.hasNotNullValue(properties, "creditsPosition")){
			creditsPosition = properties.get("creditsPosition").toString() ;
			// The property holds the body of an object without braces, which are added here before
			// parsing, so align:'right',x:-10 becomes {align:'right',x:-10}. Text that does not
			// parse makes fromObject throw.
			position = JSONObject.fromObject("{" + creditsPosition + "}");
		}
		if(this.hasNotNullValue(properties, "creditsHref")){
			creditsHref = properties.get("creditsHref").toString() ;
		}
		if(this.hasNotNullValue(properties, "creditsText")){
			creditsText = properties.get("creditsText").toString() ;
		}
		if(this.hasNotNullValue(properties, "creditsStyle")){
			creditsStyle = properties.get("creditsStyle").toString() ;
			// Brace-wrapped and parsed the same way as creditsPosition.
			itemStyle = JSONObject.fromObject("{" + creditsStyle + "}");
		}
		
		credits.put("enabled", creditsEnabled);
		credits.put("position", position);
		credits.put("href", creditsHref);
		credits.put("text", creditsText);
		credits.put("itemStyle", itemStyle);
		return credits;
	}
	
	/**
	 * Builds the chart block. Each setting is copied from properties when non-empty, with numbers
	 * and booleans parsed from their text, and otherwise its null default is put. serUnitMap maps
	 * series names to unit text for the load handler built at the end.
	 */
	public JSONObject createChart(List data, Map properties,Map serUnitMap){
		JSONObject chart = new JSONObject();
		
		String backgroud = null ;
		String borderColor = null ;
		Integer borderRadius = null ;
		Integer borderWidth = null ;
		String height = null ;
		int[] margin = null ;
		String plotBackgroundColor = null ;
		String plotBorderColor = null ;
		Integer plotBorderWidth = null ;
		Boolean plotShadow = null ;
		String renderTo = null ;
		Boolean showAxes = null ;
		Integer spacingTop = null ;
		Integer spacingRight = null ;
		Integer spacingBottom = null ;
		Integer spacingLeft = null ;
		String width = null ;
		String zoomType = "x" ;
		String serName = "";
		
		// The key is spelled backgroud both when read and when written, so a property named
		// background is not picked up.
		if(hasNotNullValue(properties,"backgroud")){
			backgroud = (String) properties.get("backgroud");
		}
		chart.put("backgroud", backgroud);
		
		if(hasNotNullValue(properties,"borderColor")){
			borderColor = (String) properties.get("borderColor");
		}
		chart.put("borderColor", borderColor);
		
		if(hasNotNullValue(properties,"borderRadius")){
			// Integer settings throw NumberFormatException on non-numeric text, which ends the
			// whole call.
			borderRadius = Integer.parseInt((String) properties.get("borderRadius"));
		}
		chart.put("borderRadius", borderRadius);
		
		if(hasNotNullValue(properties,"borderWidth")){
			borderWidth = Integer.parseInt((String) properties.get("borderWidth"));
		}
		chart.put("borderWidth", borderWidth);
		
		if(hasNotNullValue(properties,"height")){
			height = (String) properties.get("height");
		}
		chart.put("height", height);
		
		if(hasNotNullValue(properties,"margin")){
			// margin goes through parseStringArray and always becomes four ints. spacing below is
			// split directly instead, so a spacing with fewer than four parts throws
			// ArrayIndexOutOfBoundsException.
			margin = parseStringArray((String) properties.get("margin")); 
		}
		chart.put("margin", margin);
		if(hasNotNullValue(properties,"plotBackgroundColor")){
			plotBackgroundColor = (String) properties.get("plotBackgroundColor");
		}
		chart.put("plotBackgroundColor", plotBackgroundColor);
		
		if(hasNotNullValue(properties,"plotBorderColor")){
			plotBorderColor = (String) properties.get("plotBorderColor");
		}
		chart.put("plotBorderColor", plotBorderColor);
		
		if(hasNotNullValue(properties,"plotBorderWidth")){
			plotBorderWidth = Integer.parseInt((String) properties.get("plotBorderWidth"));
		}
		chart.put("plotBorderWidth", plotBorderWidth);
		
		if(hasNotNullValue(properties,"plotShadow")){
			plotShadow = Boolean.valueOf((String) properties.get("plotShadow"));
		}
		chart.put("plotShadow", plotShadow);
		
		// renderTo is the only required property; if it is missing or empty, the call stops with a
		// NullPointerException before the remaining settings are read.
		if(hasNotNullValue(properties,"renderTo")){
			renderTo = (String) properties.get("renderTo");
		}else{
			throw new NullPointerException("renderTo不能为空") ;
		}
		chart.put("renderTo", renderTo);
		
		if(hasNotNullValue(properties,"showAxes")){
			showAxes = Boolean.valueOf((String) properties.get("showAxes"));
		}
		chart.put("showAxes", showAxes);
		
		// Four comma-separated integers in top, right, bottom, left order, so 10,5,15,5 gives
		// spacingTop 10 and spacingLeft 5. A space around a number makes Integer.valueOf throw.
		if(hasNotNullValue(properties,"spacing")){
			String [] spacing = ((String) properties.get("spacing")).split(",");
			spacingTop = Integer.valueOf(spacing[0]);
			spacingRight = Integer.valueOf(spacing[1]);
			spacingBottom = Integer.valueOf(spacing[2]);
			spacingLeft = Integer.valueOf(spacing[3]);
		}
		chart.put("spacingTop", spacingTop);
		chart.put("spacingRight", spacingRight);
		chart.put("spacingBottom", spacingBottom);
		chart.put("spacingLeft", spacingLeft);
		
		
		if(hasNotNullValue(properties,"width")){
			width = (String) properties.get("width");
		}
		chart.put("width", width);
		
		// Defaults to x; a given value is lower-cased, so XY becomes xy.
		if(hasNotNullValue(properties,"zoomType")){
			zoomType = (String) properties.get("zoomType");
			zoomType = zoomType.toLowerCase();
		}
		chart.put("zoomType", zoomType);
		
		
		// Builds the load handler as source text. For each entry of serUnitMap it emits a loop
		// over this.series that sets the unit field on the first series whose name equals the key;
		// getShowMutilTip later prints that unit in the shared tooltip. The JavaScript variable i
		// is declared once and reused by every emitted loop, and both name and unit pass through
		// jsString because they sit in single-quoted literals.
		StringBuffer script = new StringBuffer();
		Map ms = new HashMap(); 
		
		script.append("function(e){");
		script.append("var i=0;");
		
		for (Iterator i = serUnitMap.keySet().iterator();i.hasNext();) {
			String temp = i.next().toString();
			script.append("for(i = 0;i<this.series.length;i++){");
			script.append("if(this.series[i].name=='"+jsString(temp)+"'){this.series[i].unit='"+jsString(serUnitMap.get(temp).toString())+"';break;}");
			script.append("}");
		}
			
		/* 当前默认排序按钮及其对应方法*/
		if(hasNotNullValue(properties,"defaultSortSerName")){
			// With defaultSortSerName set, the handler also clears whichSer, sets firSortFlag on
			// the chart and then calls the page function defaultSortChart with the chart and that
			// series name.
			serName = (String) properties.get("defaultSortSerName");
			script.append("this.whichSer='';");
			script.append("this.firSortFlag = true;");
			script.append(" defaultSortChart(this, '" + jsString(serName) + "');");
		}
		
		script.append("}");
		
		// The handler goes in as text under events.load, and it runs only after the series exist.
		ms.put("load", script.toString());
		
		chart.put("events", ms);
		
		return chart;	
	}
	
	/**
	 * Reads the first four comma-separated integers into a new four-element array. A short or
	 * non-numeric input is caught and printed, and the remaining slots stay at 0: 10,20 gives
	 * [10,20,0,0] and 10,x,5,5 gives [10,0,0,0]. Parts beyond the fourth are ignored.
	 */
	public int[] parseStringArray(String target){
		String result[] = target.split(",");
		int i[] = new int[4];
		try{
			for (int n = 0; n < 4; n++) {
				i[n] = Integer.parseInt(result[n]);
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.print("请检查spacing的值为数值");
		}
		return i;
		
	}
	
	/**
	 * Builds the title block from defaults: centred, not floating, margin 15, empty text, top
	 * alignment, x 0 and y 25. Each non-empty property overrides its default.
	 */
	public JSONObject createTitle(List data, Map properties){
		JSONObject title = new JSONObject();
		String titleAlign = "center" ;
		boolean titleFloating = false ;
		int titleMargin = 15 ;
		String titleText = "" ;
		JSONObject titleStyle = new JSONObject();
		// Replaced entirely, not merged, when titleStyle is given; that value is brace-wrapped
		// like creditsStyle.
		titleStyle = JSONObject.fromObject("{color: '#3E576F', fontSize: '16px'}") ;
		String titleVerticalAlign = "top" ;
		int titleX = 0 ;
		int titleY = 25 ;
		
		// Boolean.valueOf makes any titleFloating text other than true, in any case, false, and
		// the integer keys throw on non-numeric text.
		if( hasNotNullValue(properties,"titleAlign")){
			titleAlign = (String) properties.get("titleAlign");
		}
		if( hasNotNullValue(properties,"titleFloating")){
			titleFloating =Boolean.valueOf((String) properties.get("titleFloating"));
		}
		if( hasNotNullValue(properties,"titleMargin")){
			titleMargin = Integer.parseInt((String) properties.get("titleMargin"));
		}
		if( hasNotNullValue(properties,"titleText")){
			titleText = (String) properties.get("titleText");
		}
		if( hasNotNullValue(properties,"titleStyle")){
			titleStyle = JSONObject.fromObject("{" + properties.get("titleStyle") + "}");
		}
		if( hasNotNullValue(properties,"titleVerticalAlign")){
			titleVerticalAlign = (String) properties.get("titleVerticalAlign");
		}
		if( hasNotNullValue(properties,"titleX")){
			titleX = Integer.parseInt((String) properties.get("titleX"));
		}
		if( hasNotNullValue(properties,"titleY")){
			titleY = Integer.parseInt((String) properties.get("titleY"));
		}
		
		title.put("align", titleAlign);
		title.put("floating", titleFloating);
		title.put("margin", titleMargin);
		title.put("text", titleText);
		title.put("style", titleStyle);
		title.put("verticalAlign", titleVerticalAlign);
		title.put("x", titleX);
		title.put("y", titleY);
		
		return title;
	}
	
	/**
	 * Precondition: data must hold at least one row, since the first row drives both branches.
	 */
	public JSONObject createXAxis(List data, Map properties){
		JSONObject xAxis = new JSONObject();
		String xAxisType = "normal" ;//normal/datetime
		JSONObject dateTimeLabelFormats = new JSONObject();
		List categories = new ArrayList();
		JSONObject xAxisTitle = new JSONObject(); 
		JSONObject xAxisLabels = new JSONObject(); 	
		Map rowtemp=(Map)data.get(0);
		
		// A datetime axis picks its label format from the length of the first row's x text: four
		// characters give a year format, six a month format and eight a day format, and any other
		// length leaves the formats empty. No categories are set in this branch.
		if(hasNotNullValue(properties, "xAxisType")&&"datetime".equalsIgnoreCase((String)properties.get("xAxisType"))){
			String x = (String) rowtemp.get("x");
			if(4 == x.length()){
				dateTimeLabelFormats = JSONObject.fromObject("{year: '%Y'}");
			}else if(6 == x.length()){
				dateTimeLabelFormats = JSONObject.fromObject("{month: '%b \\'%y'}");
			}else if(8 == x.length()){
				dateTimeLabelFormats = JSONObject.fromObject("{day: '%e. %b'}");
			}
			xAxis.put("dateTimeLabelFormats", dateTimeLabelFormats);
			xAxisType = "datetime";
		}else{
			// Otherwise the categories are the x values of every row whose ser equals the first
			// row's ser, in list order, so rows (A,p),(B,p),(A,q) give [p,q]. A first row with a
			// null or empty ser leaves the list empty. The comparison is exact, while createSeries
			// ignores case.
			String ser = (String) rowtemp.get("ser");
			if(ser != null && !"".equals(ser)){
				for(int i = 0;i < data.size();i++){
					if(ser.equals(((Map)data.get(i)).get("ser"))){
						categories.add(((Map)data.get(i)).get("x"));
					}
				}
			}
			
			xAxis.put("categories", JSONArray.fromObject(categories.toArray())) ;
		}	
		if(hasNotNullValue(properties,  "xAxisTitle")){
			xAxisTitle = JSONObject.fromObject("{" + properties.get("xAxisTitle") + "}");
		}
		if(hasNotNullValue(properties,  "xAxisLabelsRotation")){
			xAxisLabels.put("rotation", Integer.parseInt((String)properties.get("xAxisLabelsRotation")));
		}
		// Takes an x,y pair split at the first comma, and an empty side becomes null, so -10,
		// gives x -10 and y null. A value without a comma is ignored. Only key presence is
		// checked, so a key mapped to null throws at toString.
		if(properties.containsKey("xAxisLabelsPosition")&&properties.get("xAxisLabelsPosition").toString().indexOf(",")!=-1){
			int index = properties.get("xAxisLabelsPosition").toString().indexOf(",");
			String xvalue = properties.get("xAxisLabelsPosition").toString().substring(0, index);
			String yvalue = properties.get("xAxisLabelsPosition").toString().substring(index+1, properties.get("xAxisLabelsPosition").toString().length());
		    xAxisLabels.put("x", xvalue.equalsIgnoreCase("")? null : Integer.parseInt(xvalue));
			xAxisLabels.put("y", yvalue.equalsIgnoreCase("")? null : Integer.parseInt(yvalue));
		}
		xAxis.put("type", xAxisType);
		xAxis.put("title", xAxisTitle);
		xAxis.put("labels", xAxisLabels);
						
		return xAxis;
		
	}
	
	/**
	 * Copies subtitle settings straight through, null values included, because only key presence
	 * is checked; subtitlePosition is split as in createXAxis. The map is returned wrapped under a
	 * subtitle key, while the other builders return the block itself.
	 */
	public JSONObject createSubTitle(List data,Map properties){
		Map map = new HashMap();
		JSONObject json = new JSONObject();
		// A present subtitleText is passed on as is, so an empty text still appears.
		if(properties.containsKey("subtitleText")){
			map.put("text", properties.get("subtitleText")) ;
		}
		if(properties.containsKey("subtitlePosition")&&properties.get("subtitlePosition").toString().indexOf(",")!=-1){
			int index = properties.get("subtitlePosition").toString().indexOf(",");
			String xvalue = properties.get("subtitlePosition").toString().substring(0, index);
			String yvalue = properties.get("subtitlePosition").toString().substring(index+1, properties.get("subtitlePosition").toString().length());
			map.put("x", xvalue.equalsIgnoreCase("")? null : Integer.parseInt(xvalue));
			map.put("y", yvalue.equalsIgnoreCase("")? null : Integer.parseInt(yvalue));
		}
		if(properties.containsKey("subtitleAlign")){
			map.put("align", properties.get("subtitleAlign")) ;
		}
		if(properties.containsKey("subVerticalAlign")){
			map.put("verticalAlign", properties.get("subVerticalAlign")) ;
		}
		json.accumulate("subtitle", map) ;
		return json;
	}
	
	/**
	 * Returns a list with the left axis and, when a right-side series is configured, a second
	 * axis. The left title uses yAxisName, or a single space when absent, with grey styling that
	 * the right axis shares.
	 */
	public JSONArray createYAxis(List data,Map properties)
	{
		JSONArray ja = new JSONArray();
		JSONObject json =new JSONObject();
		Map titlemp = new HashMap();
		Map titlestyle = new HashMap();
		titlestyle.put("color", "#666666");
		
		if(properties.containsKey("yAxisName")){
			titlemp.put("text", properties.get("yAxisName"));
			titlemp.put("style", titlestyle);
			json.put("title", titlemp);
		}else{
			titlemp.put("text", " ");
			titlemp.put("style", titlestyle);
			json.put("title", titlemp);
		}
		titlemp.put("maxPadding", 0.5);		
	
		Map ms = new HashMap();
		// Percent axes get formatPercentStr and any other yAxisType, or none, gets
		// autoLableFormatStr; the formatter goes in as source text.
		if(properties.containsKey("yAxisType")&&"percent".equalsIgnoreCase((String) properties.get("yAxisType"))){
			ms.put("formatter", formatPercentStr()) ;
		}else{
			ms.put("formatter", autoLableFormatStr());
		}
		if(properties.containsKey("ylabelsx")){
			ms.put("x", properties.get("ylabelsx")) ;
		}
		if(properties.containsKey("ylabelsy")){
			ms.put("y", properties.get("ylabelsy")) ;
		}
		if(properties.containsKey("ylabelsalign")){
			ms.put("align", properties.get("ylabelsalign")) ;
		}
		// ms always holds a formatter by this point, so labels are always set.
		if(!ms.isEmpty()){
			json.put("labels", ms);
		}
				
	    ja.add(json);
	    //双轴处理
	    if(
	    		(properties.containsKey("rightSer")&&(properties.get("rightSer")!=null&&!properties.get("rightSer").equals("")))
	    		||
	    		(properties.containsKey("rightSerRegex")&&(properties.get("rightSerRegex")!=null&&!properties.get("rightSerRegex").equals("")))
	    )
	    {
	    // The second axis is added when rightSer or rightSerRegex is non-empty, the same keys
	    // createSeries uses to give a series yAxis 1, which indexes this axis. Its title is
	    // rotated 270 degrees with margin 20.
	    JSONObject jo = new JSONObject();
	    Map temp = new HashMap();
	    Map secmap = new HashMap();
	    if(properties.containsKey("secYaxisName")){
	    	temp.put("text", properties.get("secYaxisName")) ;
			temp.put("rotation", 270);
			temp.put("style", titlestyle) ;
			temp.put("margin", 20);
			jo.put("title", temp);
	    }else{
	    	temp.put("text", " ");
			temp.put("rotation", 270);
			temp.put("style", titlestyle) ;
			temp.put("margin", 20);
			jo.put("title", temp);
	    }
		temp.put("maxPadding", 0.5);		
	    
	    // Labels mirror the left axis but are read from the secY-prefixed keys.
	    if(properties.containsKey("secYaxisType") && "percent".equalsIgnoreCase((String) properties.get("secYaxisType"))){
	    	secmap.put("formatter", formatPercentStr()) ;
	    }else{
	    	secmap.put("formatter", autoLableFormatStr());
	    }
	    if(properties.containsKey("secYlabelsx")){
	    	secmap.put("x", properties.get("secYlabelsx")) ;
		}
		if(properties.containsKey("secYlabelsy")){
			secmap.put("y", properties.get("secYlabelsy")) ;
		}
		if(properties.containsKey("secYlabelsalign")){
			secmap.put("align", properties.get("secYlabelsalign")) ;
		}
		if(!secmap.isEmpty()){
			jo.put("labels", secmap);
		}
	    // opposite is put as the text true, not as a boolean.
	    jo.put("opposite","true") ;
	    ja.add(jo);
	    }
	    
	   return ja;
	}

	/**
	 * Produces a label formatter that multiplies the value by 100 and keeps two fewer decimals
	 * than the value had, never fewer than zero: 0.125 has three decimals and shows as 12.5%, and
	 * 0.5 shows as 50%.
	 */
	public String formatPercentStr() {
		StringBuffer script = new StringBuffer();
		script.append("function() {");
		script.append("var yvalue = this.value + '';");
		script.append("var yArray = yvalue.split('.');");
		script.append("var decimals = yArray.length >= 2 ? yArray[1].length : 0; ");
		script.append("decimals = decimals - 2;");
		script.append("decimals = decimals <= 0 ? 0 : decimals;");
		script.append("yvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';");
		script.append("return yvalue;");
		script.append("}");
		return script.toString();
	}
	
	/**
	 * Produces a formatter that returns the axis value converted to text; values of magnitude 1000
	 * or more take the same path and come out the same way.
	 */
	public String autoLableFormatStr() {
		StringBuffer script = new StringBuffer();
		script.append("function() {");
		script.append("var _value = this.value + '';");
		script.append("if(Math.abs(_value)>=1000){");
		script.append("_value = _value;");
		script.append("}");
		script.append("return _value;");
		script.append("}");
		return script.toString();
	}
	
	/**
	 * Builds plotOptions for line, column, bar and pie. Line and column settings both turn the
	 * shadow off, and line markers are circles of radius 3.
	 */
	public JSONObject createPoltOptions(List data,Map properties){
		Map map = new HashMap();
		Map mp = new HashMap();
		Map m = new HashMap();
		JSONObject jsser = new JSONObject();
		// Boolean.valueOf is used, so only true in any case enables the labels, and any other
		// present value disables them.
		if(properties.containsKey("showlinelables")){
			mp.put("enabled",Boolean.valueOf((String)properties.get("showlinelables"))); 
			map.put("dataLabels", mp);
		}
		if(properties.containsKey("lineWidth")){
			map.put("lineWidth", Integer.parseInt((String) properties.get("lineWidth"))); 
		}
		map.put("shadow",false) ;
		m.put("radius",3); 
		m.put("symbol", "circle");
		map.put("marker", m);
		
		// The presence of useFrontSort, whatever its value, adds a click handler that calls the
		// page function sortChart with the series.
		if(properties.containsKey("useFrontSort")){
			StringBuffer script = new StringBuffer();
			Map ms = new HashMap();
			script.append("function(e){");
			script.append("sortChart(this);");
			script.append("}");
			ms.put("click", script.toString());
			map.put("events", ms);
		}
		
		
		jsser.put("line", map);
		// map and mp are cleared and refilled for the next chart type; column and bar then receive
		// the same settings.
		map.clear();
		
		if(properties.containsKey("showcollables")){
			mp.clear();
			mp.put("enabled",Boolean.valueOf((String)properties.get("showcollables"))); 
			map.put("dataLabels", mp);
		}
		map.put("shadow",false) ;
		map.put("borderWidth", 0);
		if(properties.containsKey("pointWidth")){
			map.put("pointWidth", Integer.parseInt((String) properties.get("pointWidth"))); 
		}
		
		if(properties.containsKey("useFrontSort")){
			StringBuffer script = new StringBuffer();
			Map ms = new HashMap();
			script.append("function(e){");
			script.append("sortChart(this);");
			script.append("}");
			ms.put("click", script.toString());
			map.put("events", ms);
		}
		
		jsser.put("column", map);
	    jsser.put("bar", map);
	    map.clear();
	    
	    // Pie options are added only when piedistance is present. An empty value gives distance
	    // 30, and other text must be an integer. Without the key, the pie entry is left out.
	    if(properties.containsKey("piedistance")){
	    	mp.clear();
	    	mp.put("distance",properties.get("piedistance").equals("")? 30 : Integer.parseInt((String) properties.get("piedistance"))); 
	    	if(properties.containsKey("labenabled")){
	    		mp.put("enabled",Boolean.valueOf((String)properties.get("labenabled")));
	    	}
			map.put("dataLabels", mp);
		}
	    if(map.size()>0){
	    	jsser.put("pie", map);
	    }
	  
		return jsser;
	}
	
	/**
	 * Returns the palette as one string holding a JavaScript array literal of fifteen colours
	 * under the colors key, not as a JSON array.
	 */
	public JSONObject createColors() {
		JSONObject jso = new JSONObject();
		StringBuffer script = new StringBuffer();
		Map ms = new HashMap();
		script.append("['#65CEFE',");
		script.append("'#FF9902','#FE4059','#00CC67',");
		script.append(" '#866DAF',  ");
		script.append(" '#FE52D8',  ");
		script.append(" '#B9BB00',  ");
		script.append(" '#BA3473',  ");
		script.append(" '#DD0000','#F99E07','#393939','#059B37','#08089C','#0909FF','#9B069B'");
		script.append("]");
		jso.put("colors", script.toString());
		return jso;
	}
	/** 获取Legend属性*/
	public JSONObject createLegend(List date,Map properties){
		// Each legend setting is copied, or put as null when absent. Numeric ones are parsed, and
		// on bad text the error is printed and the key is skipped. Keys such as align,
		// borderColor, width and enabled are generic: createChart reads borderColor and width, and
		// createPietooltip reads enabled, from the same map, so one property sets them all
		// together.
		JSONObject ret = new JSONObject();
		
		if(properties.get("align") != null){
			ret.put("align", properties.get("align"));
		}else{
			ret.put("align", null);
		}
		
		if(properties.get("legendBgColor") != null){
			ret.put("legendBgColor", properties.get("legendBgColor"));
		}else{
			  ret.put("legendBgColor", null);
		}
		
		if(properties.get("borderColor") != null){
			ret.put("borderColor", properties.get("borderColor"));
		}else{
			ret.put("borderColor", null);
		}
		if(properties.get("borderRadius") != null){
			try{
				ret.put("borderRadius", Integer.parseInt((String)properties.get("borderRadius")));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			ret.put("borderRadius", null);
		}
		
		if(properties.get("borderWidth") != null){
			try{
				ret.put("borderWidth", Integer.parseInt((String)properties.get("borderWidth")));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			ret.put("borderWidth", null);
		}
		if(properties.get("enabled") != null) {
			ret.put("enabled", Boolean.valueOf((String)properties.get("enabled")));
		}else{
			ret.put("enabled", null);
		}
		if(properties.get("legendLayout") != null) {
			ret.put("legendLayout", properties.get("legendLayout"));
		}else{
			ret.put("legendLayout", null);
		}
		if(properties.get("width") != null){
			try{
				ret.put("width", Integer.parseInt((String)properties.get("width")));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			 ret.put("width", null);
		}
		// x follows the same pattern as the other numeric settings.
		if(properties.get("x") != null){
			try{
				ret.put("x", Integer.parseInt((String)properties.get("x")));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(properties.get("x") == null){
			  ret.put("x", null);
			  ret.put("x", properties.get("x"));
		}
		if(properties.get("y") != null){
			try{
				ret.put("y", Integer.parseInt((String)properties.get("y")));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			  ret.put("y", null);
		}
		if(properties.get("legendPosition") != null){
			ret.put("legendPosition", properties.get("legendPosition"));
		}else{
			ret.put("legendPosition", null);
		}
		return ret;
	}
	
	/** create series
	 * @param dataInterList 查询数据。
	 * @param properties  属性
	 * @param serList 图表序列
	 */
	public JSONArray createSeries(List dataInterList,Map properties,List serList){
		JSONArray jarray = new JSONArray();
		JSONObject result = new JSONObject();
		JSONObject json_Sb = new JSONObject();
        
		// For each name in serList, builds one series object from the rows whose ser matches the
		// name, ignoring case. A null or empty data list gives an empty array.
		if (dataInterList != null && dataInterList.size() > 0) {
			for (int k = 0; k < serList.size(); k++) {	
				//迭代ser的形式
				String serName = (String) serList.get(k);
				Iterator dataIter = null;
				Map dataItem = null;
				int avgNum = 0;
				int n = 1;
				StringBuffer sb = new StringBuffer();;
				
				// Names starting with avg are averages: each matching row's y is written
				// dataCountPerSer times, so with a count of 2 and rows with y 1 and 2 the data is
				// [1,1,2,2]. Without dataCountPerSer the count is 0 and the data is [].
				if (serName.indexOf("avg") == 0) {		
					//-------------------处理多维度情况--------------------------//
					sb.delete(0, sb.length());
					if(properties.get("dataCountPerSer") != null){
						avgNum = Integer.parseInt((String)properties.get("dataCountPerSer"));
					}
					sb.append("[");
					dataIter = dataInterList.iterator();
					while (dataIter.hasNext()) {
						dataItem = (Map) dataIter.next();
						if (serName.equalsIgnoreCase((String)dataItem.get("ser")) && serName.indexOf("avg") == 0) {
							for(n = 1 ; n <= avgNum ; n++){
								// Every value after the first, of this row or an earlier one, follows a comma.
								if(sb.length() > 1){
									sb.append(",");
								}
								if(dataItem.get("y") != null){
									sb.append(dataItem.get("y").toString());
								}else if(dataItem.get("y") == null){
									sb.append("null");
								}
							}
						}
					}
					sb.append("]");
				}else {		
					// Each matching row appends its y, or the word null, followed by a comma, so
					// rows with y 5 and null give the text [5,null,].
					sb.append("[");
					dataIter = dataInterList.iterator();
					while (dataIter.hasNext()) {
						dataItem = (Map) dataIter.next();
						if (serName.equalsIgnoreCase((String)dataItem.get("ser"))) {
							if(dataItem.get("y") != null){
								sb.append(dataItem.get("y").toString());
							}else if(dataItem.get("y") == null){
								sb.append("null");
							}
						}
						if (serName.equalsIgnoreCase((String)dataItem.get("ser"))) {
							sb.append(",");
						}
					}
					sb.append("]");
				}				
				// The data goes in as text, not as a JSON array.
				json_Sb.put("data", sb.toString()); 
				//----------------设置type---------------------//
				
				boolean columanFlag = false;
				// The type is chosen in order. It is column when the name is listed in columnSers,
				// area when it is listed in areaSers (a name in both ends as area), and line when
				// it is in neither. Finally showAs, when present, replaces the type for every
				// series.
				boolean areaFlag = false;
				boolean showAsFlag = false;
				if (properties.get("columnSers") != null) {
					String cs = ((String) properties.get("columnSers")).trim();
					String cAarray[] = cs.split(",");
					for (int i = 0; i < cAarray.length; i++) {
						if (cAarray[i].equalsIgnoreCase(serName)) {
							json_Sb.put("type", "column") ;
							columanFlag = true;
						}
					}
				}
				if (properties.get("areaSers") != null) {
					String cs = ((String) properties.get("areaSers")).trim();
					String areaAarray[] = cs.split(",");
					for (int i = 0; i < areaAarray.length; i++) {
						if (areaAarray[i].equalsIgnoreCase(serName)) {
							json_Sb.put("type", "area") ;
							areaFlag = true;
						}
					}
				}
				//默认为line
				if (columanFlag == false && areaFlag == false && showAsFlag == false) {
					json_Sb.put("type", "line") ;
				}
				if (properties.get("columnSers") == null && properties.get("areaSers") == null&& properties.get("showAs") == null) {
					json_Sb.put("type", "line") ;
				}
				if (properties.get("showAs") != null) {
					showAsFlag = true;
					json_Sb.put("type", ((String) properties.get("showAs")).trim()) ;
				}
				//===============设置x轴==========================//
				if (properties.get("xAxis") != null) {
					// xAxis comes from the same property for every series and defaults to 0; bad
					// text is printed and leaves the key out.
					try{
						json_Sb.put("xAxis", Integer.parseInt((String)properties.get("xAxis"))) ;
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					json_Sb.put("xAxis", 0) ;
				}
				
				//============设置y轴=======================================//
				//Y轴 设置（如果双Y 轴，相应的右Y则为 1--1是对应y列表的从0开始第[1]元素--）即双轴选择
				if (properties.get("rightSer") != null) {
					// A series listed in rightSer gets yAxis 1, the second axis that createYAxis
					// adds.
					String cs = (String) properties.get("rightSer");
					String rightAarray[] = cs.split(",");	
					for (int i = 0; i < rightAarray.length; i++) {
						if (rightAarray[i].equalsIgnoreCase(serName)) {
							json_Sb.put("yAxis", 1) ;
						}
					}
				}
				// rightSerRegex, when present, decides last: a full match of the series name gives
				// 1 and anything else gives 0, overriding rightSer. When only rightSer is set, a
				// series not listed in it gets no yAxis key.
				if(properties.get("rightSerRegex") != null){			
					System.out.print("serName**************["+serName+"   "+properties.get("rightSerRegex")+"]");
					Pattern p = Pattern.compile((String) properties.get("rightSerRegex"));
					Matcher m = p.matcher(serName);
					if(m.matches()){
						json_Sb.put("yAxis", 1) ;
					}else{
						json_Sb.put("yAxis", 0) ;
					}
				}else{
					if(properties.get("rightSer") == null && properties.get("rightSerRegex") == null){
						json_Sb.put("yAxis", 0) ;
					}
				}
				
				//============设置默认页面上显示的series========================//
				if(properties.containsKey("defshowser")&&properties.get("defshowser")!=null&&!properties.get("defshowser").equals("")){
					// defshowser picks which series are shown at first. Text ending in # lists
					// 1-based positions before the first #, so 1,3# shows the first and third
					// series. Other non-numeric text shows a series whose name occurs anywhere in
					// it. A plain number N hides series after the N-th and leaves the first N
					// without a visible key. When the key is absent or empty, every series is
					// visible.
					String ds = (String) properties.get("defshowser");
					if(!ds.matches("\\d+")){//不是整数时为一串字符串
						if(ds.endsWith("#")){//以#结尾时，#前面列出要显示的序列序号
							 int index = ds.indexOf("#");
							 String str = ds.substring(0, index);
							 if(Arrays.asList(str.split(",")).contains(String.valueOf(k+1))){
								 json_Sb.put("visible", true);
							 }else{
								 json_Sb.put("visible", false);
							 }
						}else if(ds.indexOf(serName) != -1){
							json_Sb.put("visible", true);
						}else{
							json_Sb.put("visible", false);
						}
					}else if(properties.containsKey("defshowser")&&ds.matches("\\d+")&&(k+1)>Integer.parseInt((String) properties.get("defshowser"))){
						json_Sb.put("visible", false);
					}
				}else{
					json_Sb.put("visible", true);	
				}
				
				
				 //avg序列以x作为名称
                if(serName.indexOf("avg")==0)
				{
                	
                	// avg series take their name from the x of the last matching row that has one;
                	// other series use their own name.
                	dataIter = dataInterList.iterator();
					while (dataIter.hasNext())
					{
						dataItem = (Map) dataIter.next();
						if (serName.equalsIgnoreCase((String)dataItem.get("ser")))
						{
							if(dataItem.get("x") != null){
								json_Sb.put("name", dataItem.get("x").toString());
							}else{
								dataItem.get("x");
							}
						}
					}
				}
				else
				{
					json_Sb.put("name", serName);					

				}
                StringBuffer script =new StringBuffer();

				jarray.add(json_Sb);
				json_Sb.put("yAxis", 0) ;
				json_Sb.clear() ;
			}			
		} else if (dataInterList == null) {
			result.put("data", "null");
		}
		
		System.out.println("    结果    String=="+jarray.toString());
		return jarray ;
	}
	
	/** 设置series tooltip*/
	public Object createTooltip(List dataInterList,Map properties,List serList,Map serUnitMap){

		// For each series, decides whether it belongs to the right axis (listed in rightSer or
		// fully matching rightSerRegex) or the left one (listed in leftSer). Percent axes add the
		// series name to jsonArray, or for avg series the x of each matching row. Normal axes add
		// each matching row's unit to the left or right unit list.
		JSONObject json_Sb = new JSONObject();
		JSONObject result = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		
		boolean rightFlag = false;
		boolean leftFlag = false;
		
		StringBuffer persb=new StringBuffer();
		StringBuffer rightPersb=new StringBuffer();
		StringBuffer script = new StringBuffer();
		Map munit = new HashMap();
		
		JSONArray leftUnitArr = new JSONArray();
		JSONArray rightUnitArr = new JSONArray();	
		
		if (dataInterList != null && dataInterList.size() > 0) {
			for(int k = 0; k< serList.size(); k++){
				String serName = (String)serList.get(k);
				
				if (properties.get("rightSer") != null) {
					String cs = (String)properties.get("rightSer");
					String rightAarray[] = cs.split(",");
					
					for (int i = 0; i < rightAarray.length; i++) {
						if(rightAarray[i].equalsIgnoreCase(serName)){
							rightFlag = true;
						}	
					}
				}
				
				if(properties.get("rightSerRegex") != null){
					Pattern p = Pattern.compile((String) properties.get("rightSerRegex"));
					Matcher m = p.matcher(serName);
					if(m.matches()){
						rightFlag = true;
					}
				}
				
				if (properties.get("leftSer") != null) {
					String cs = (String)properties.get("leftSer");
					String leftAarray[] = cs.split(",");
					
					for (int i = 0; i < leftAarray.length; i++) {
						if(leftAarray[i].equalsIgnoreCase(serName)){
							leftFlag = true;
						}	
					}
				}
				
				//avg序列
				if(serName.indexOf("avg")==0)
				{
					//提示信息中是否显示百分比的处理
					if(properties.get("yAxisType")!=null){
						if( ((String)properties.get("yAxisType")).equals("percent")&&leftFlag==true){//属于左轴的序列的百分比
							  Iterator dataIter = dataInterList.iterator();
							  while (dataIter.hasNext()) 
							{
							  Map dataItem = (Map) dataIter.next();
							  if (serName.equalsIgnoreCase((String)dataItem.get("ser")))
							  	{
										if(dataItem.get("x") != null){
											jsonArray.add(dataItem.get("x").toString()) ;
										}
								}
							}
						}
						//单位 左轴数据单位
						if(((String)properties.get("yAxisType")).equals("normal")&&leftFlag==true){
							Iterator dataIter = dataInterList.iterator();
							while (dataIter.hasNext()) {
							  Map dataItem = (Map) dataIter.next();
							  if (serName.equalsIgnoreCase((String)dataItem.get("ser"))){
								    if(dataItem.get("unit") != null){
								      leftUnitArr.add(dataItem.get("unit").toString());
								    }
							    }
							  }		
						}	
					}
					
					if(properties.get("secYaxisType")!=null){					
						   if( ((String)properties.get("secYaxisType")).equals("percent")&&rightFlag==true){//属于右轴的序列的百分比
						    Iterator dataIter = dataInterList.iterator();
						    while (dataIter.hasNext()) 
						    {
							   Map dataItem = (Map) dataIter.next();
							   if (serName.equalsIgnoreCase((String)dataItem.get("ser")))
							   	{				            			
								 if(dataItem.get("x") != null){
									 jsonArray.add(dataItem.get("x").toString());
								 }
							   }
						    }
						}          
						    //单位 右轴数据的单位
						    if( ((String)properties.get("secYaxisType")).equals("normal")&&rightFlag==true){
							    Iterator dataIter = dataInterList.iterator();
							    while (dataIter.hasNext()) {
								    Map dataItem = (Map) dataIter.next();
								    if (serName.equalsIgnoreCase((String)dataItem.get("ser"))){
									    if(dataItem.get("unit") != null){
									    	munit.put("rightSerUnit", dataItem.get("unit").toString());
									    	rightUnitArr.add(dataItem.get("unit").toString());
									    }
								    }
								}					   
						    }
				   }
				}
				else //----------普通的ser(不是avg 情况下)-----------//
				{
					
					if(properties.get("yAxisType")!=null){	
					       //左轴百分比
						if( ((String)properties.get("yAxisType")).equals("percent")&&leftFlag==true){//属于左轴的序列的百分比
							jsonArray.add(serName);
		        			
						}										   
					   //单位 左轴数据单位
					   if( ((String)properties.get("yAxisType")).equals("normal")&&leftFlag==true){
					    Iterator dataIter = dataInterList.iterator();
					    while (dataIter.hasNext()) {
							Map dataItem = (Map) dataIter.next();
							if (serName.equalsIgnoreCase((String)dataItem.get("ser"))){
								if(dataItem.get("unit") != null){
								      leftUnitArr.add(dataItem.get("unit").toString());
							    }
							}
						}					 
				       }					
				   } 
					
				   if(properties.get("secYaxisType")!=null){   
					    System.out.println(" 测试secYaxisType="+((String)properties.get("secYaxisType")));
					    if( ((String)properties.get("secYaxisType")).equals("percent")&&rightFlag==true)//属于右轴的序列的百分比
					    {
		    				jsonArray.add(serName);
		    			}
						if( ((String)properties.get("secYaxisType")).equals("normal")&&rightFlag==true){			    			   
						    Iterator dataIter = dataInterList.iterator();
						    while (dataIter.hasNext()) {
						    Map dataItem = (Map) dataIter.next();
						    if (serName.equalsIgnoreCase((String)dataItem.get("ser"))){
								if(dataItem.get("unit") != null){
									rightUnitArr.add(dataItem.get("unit").toString());
							   }
						   }
					  }				  
					}
				 }
			}
			// Both flags are only ever set to true above, so they are reset here for the next
			// series.
			rightFlag = false;
			leftFlag = false;
		 }
	}
		StringBuffer sb = new StringBuffer();
		
		json_Sb.put("left",persb.toString());
		json_Sb.put("right",rightPersb.toString());
		
		// An empty unit list gets one empty string, so leftUnitArr[0] and rightUnitArr[0] in the
		// script always exist.
		if(leftUnitArr.size() == 0){
			leftUnitArr.add("");
		}
		if(rightUnitArr.size() == 0){
			rightUnitArr.add("");
		}
		
		Map map = new HashMap();
		Map ms = new HashMap();
		// When showsingletip equals true, a per-point formatter is built. Series named in
		// jsonArray print y times 100 with two decimals and a percent sign. Others print y with
		// two decimals plus the first unit of their axis. The three arrays are written into the
		// script as JSON literals.
		if(properties.containsKey("showsingletip")&&properties.get("showsingletip").equals("true")&&!properties.get("showsingletip").equals("")){
			script.append("function() {");
			script.append(" var arr = " +jsonArray+";");
			script.append(" var  leftUnitArr =" +leftUnitArr+";");
			script.append(" var  rightUnitArr =" +rightUnitArr+";");
			script.append(" if(arr.length==0){");
			script.append("  if((~~this.series.yAxis==0)&&(leftUnitArr.length >0) ){");
			script.append("    return '<b>'+ this.series.name+'</b><br/>'+ this.x +': '+ Highcharts.numberFormat(this.y, 2)+leftUnitArr[0];");
			script.append("  }");
			script.append("  if((~~this.series.yAxis==1)&&( rightUnitArr.length >0)){");
			script.append("    return '<b>'+ this.series.name+'</b><br/>'+ this.x +': '+ Highcharts.numberFormat(this.y, 2)+rightUnitArr[0];");
			script.append("  }");
			
			script.append(" } else {");
			script.append(" for(var i=0;i<arr.length;i++){");
			script.append("  if( this.series.name==arr[i]){");
			script.append("   return '<b>'+ this.series.name +'</b><br/>'+ this.x +': '+ Highcharts.numberFormat(this.y*100, 2)+'%';");
			script.append("   }");
			script.append("  }");
			script.append("  if((~~this.series.yAxis==0)&&(leftUnitArr.length >0) ){");
			script.append("   return '<b>'+ this.series.name+'</b><br/>'+ this.x +': '+ Highcharts.numberFormat(this.y, 2)+leftUnitArr[0];");
			script.append("  }");
			script.append("  if((~~this.series.yAxis==1)&&(rightUnitArr.length >0)){");
			script.append("   return '<b>'+ this.series.name+'</b><br/>'+ this.x +': '+ Highcharts.numberFormat(this.y, 2)+rightUnitArr[0];");
			script.append("  }");
			script.append(" }");
			script.append("}");
			jsonArray.clear();
			jsonArray.add(script.toString()) ;
			ms.put("formatter", script.toString());
			// showTooltip sets enabled only in this single-tip mode.
			if(properties.get("showTooltip")!=null){
				ms.put("enabled", "true".equalsIgnoreCase((String) properties.get("showTooltip")));
			}
		}else{
			// Otherwise the tooltip is shared with crosshairs, and getShowMutilTip supplies the
			// formatter, parsed as a function.
			ms.put("crosshairs", true);
			ms.put("shared", true); 
			createSeries(dataInterList,properties,serList);
			ms.put("formatter", JSONFunction.parse(getShowMutilTip().toString())) ;
		}
		map.put("tooltip", ms);
		// result holds {tooltip:{tooltip:ms}}, so the double get returns the ms options
		// themselves.
		result.accumulate("tooltip", map) ;
		
		return ((JSONObject)result.get("tooltip")).get("tooltip");
		

	}
	
	
	/**
	 * The shared-tooltip formatter starts with x and adds a line for each point with its series
	 * name and y to two decimals, followed by series.unit, the field set by createChart's load
	 * handler. A unit of % multiplies y by 100 first, so 0.1234 shows as 12.34%. It iterates with
	 * jQuery.each, so the page needs jQuery.
	 */
	public StringBuffer getShowMutilTip() {
		
		StringBuffer sb =new StringBuffer();;
		
		sb.append("function() {");
		sb.append("var s = this.x ;");
		sb.append("jQuery.each(this.points, function(i, point) {");
		sb.append("s += '<br/>'+ point.series.name +':';"); 
		sb.append("if(point.series.unit=='%'){");
		sb.append("s+=(point.y*100).toFixed(2);");
		sb.append("}else{");
		sb.append("s+=(point.y).toFixed(2);");
		sb.append("}");
		sb.append("s+=point.series.unit;");
		sb.append("});");
		sb.append("return s;");
		sb.append("}");
		return sb;	
	}
	
	/**
	 * 以上是创建曲线 属性方法 ；
	 * 以下是创建饼图 属性方法；
	 */
	
	
	
	/**key访问查询的数据集 */
	public JSONArray createPieSeries(List dataInterList,Map properties,List serList)
	{	
		//创建一个饼状图
		JSONArray resultarray = new JSONArray();
		
		Iterator dataIter = null;
		Map dataItem = null;	
		JSONObject json_Sb = new JSONObject();
		JSONObject result = new JSONObject();
		
		// For each series, a first pass sums y over its rows. A second pass builds one point per
		// row with y rounded to two places, ratio as its percentage share of that sum, x as the
		// name and the unit. Rows with y 1, 1 and 2 sum to 4 and get ratios 25.0%, 25.0% and
		// 50.0%.
		if (dataInterList != null && dataInterList.size() > 0) {
			for (int k = 0; k < serList.size(); k++) {
				
				String serName = (String) serList.get(k);					
				//-------------------数据遍历 '遍历y,x'--------------------------//								
				
					StringBuffer sb = new StringBuffer();
					int count = 0;
					double sum = 0;
					
					JSONArray jarrry = new JSONArray();
					
					dataIter = dataInterList.iterator();
					while(dataIter.hasNext()){
						dataItem = (Map) dataIter.next();
						if (serName.equals(dataItem.get("ser"))) {
							if (dataItem.get("y") != null){
								sum = sum + Double.parseDouble(dataItem.get("y").toString());
							}					
						}
					}				
							      
										       
				     dataIter = dataInterList.iterator();   
				      BigDecimal temp=null;
				      double Y_double=0.00;
					while (dataIter.hasNext()) {
						dataItem = (Map) dataIter.next();
						  if (serName.equals(dataItem.get("ser"))) {
							  json_Sb.clear() ;
							  if(dataItem.get("y") != null){
								  // Dividing and multiplying by 100 leaves the value as it was,
								  // and setScale(2, HALF_UP) rounds it, so 3.14159 becomes 3.14.
								  temp =new BigDecimal(Double.parseDouble(dataItem.get("y").toString())/100*100);
								  Y_double=temp.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								  System.out.println(" y ---2-----"+Y_double);
								    json_Sb.put("y",Y_double);
									Double y = Double.parseDouble(dataItem.get("y").toString());
										
								// A series that sums to 0 gives each point a share of 0.
								BigDecimal bigd = new BigDecimal(sum == 0 ? 0 : y/sum*100);
								//保留2位小数并四舍五入		
								double doubleRatio = bigd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								json_Sb.put("ratio", doubleRatio + "%");
								}
							
							if(dataItem.get("x") != null)
							{
								json_Sb.put("name", dataItem.get("x").toString());
							}
							
							// A unit of % is replaced by a single space, so pie labels show no
							// percent sign after the value. Other units pass through, and a
							// missing unit leaves the key out.
							if(dataItem.get("unit") != null){
								if(((String)dataItem.get("unit")).equals("%")){
								  json_Sb.put("unit", " ");
								}else{
								  json_Sb.put("unit", dataItem.get("unit").toString());
								}
							}
							jarrry.add(json_Sb);
						}
					}
					// The series object is emptied and refilled for each series: first the data,
					// then type from showAs, name from pieName and size from pieSize.
					json_Sb.clear() ;
					
				json_Sb.accumulate("data", jarrry);
				
				Map paramt = new HashMap();		
				//----------------设置类型---------------------//																						
				boolean columanFlag = false;
				boolean areaFlag = false;
				boolean showAsFlag = false;				
				if (properties.get("showAs") != null) {
					showAsFlag = true;
					
					json_Sb.put("type", ((String) properties.get("showAs")).trim()) ;
				}
				
				//===============设置名称==========================//	
				if (properties.get("pieName") != null) {
					json_Sb.put("name", ((String) properties.get("pieName")).trim()) ;
				}
				// 饼的大小
				if (properties.get("pieSize") != null) {
					json_Sb.put("size", ((String) properties.get("pieSize")).trim()) ;
				}
				
				//============设置标识=======================================//			
				
				if (properties.get("dataLabels") != null) {
					// dataLabels must be a JSONObject holding a dataLabels entry; any other value
					// is printed and skipped.
					try{
					json_Sb.put("dataLabels", ((JSONObject)properties.get("dataLabels")).get("dataLabels"));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				
			}

		}
		
		// The returned array holds one element, the text of json_Sb as the last series left it.
		// With null or empty data it is the text of an empty object.
		resultarray.add(json_Sb.toString());
		
		
		return resultarray ;
	}
	
	
	/** 设置饼图 series tooltip*/
	public JSONObject createPietooltip(List dataInterList,Map properties,List serList){
		
		// showAs must be present, or equalsIgnoreCase throws NullPointerException. Only the value
		// pie builds the formatter.
		String show = (String)properties.get("showAs");
		JSONObject result = new JSONObject();
		if(show.equalsIgnoreCase("pie")){		
			StringBuffer script = new StringBuffer();

			 boolean allowPointFlag=false;
			 boolean enabledFlag=false;
			 boolean showValue = false;//是否显示值
			 boolean showPercent = false;//是否显示占比
			 
			 if(properties.containsKey("allowPointSelect")){
				 allowPointFlag="true".equalsIgnoreCase((String)properties.get("allowPointSelect"));
			 }
			 if(properties.containsKey("enabled")){
				enabledFlag="true".equalsIgnoreCase((String)properties.get("enabled"));
			 }
			 // Value and percent are shown when their keys are absent; when a key is present, only
			 // an exact lower-case true shows the part.
			 if(properties.containsKey("showValueOnPieTooltip")){//属性区控制是否显示值
				 showValue="true".equals(properties.get("showValueOnPieTooltip"));
				}else{//默认是显示；
					showValue=true;
				}	
			 if(properties.containsKey("showPercentOnPieTooltip")){//属性区控制是否显示占比
				 showPercent="true".equals(properties.get("showPercentOnPieTooltip"));
				}else{//默认是显示；
					showPercent= true;
				}
			 // this_y sits between two string literals, so it must begin and end with a +; this_ratio
			 // follows the last literal, so it begins with a + or is blank.
			 String this_y;if(showValue){
				 this_y= "+ this.y +this.point.unit +";
			 }else{
				 this_y= "+";
			 }
			 String this_ratio;if(showPercent){
				 this_ratio=" +'占比：'+this.point.ratio ";
			 }else{
				 this_ratio= " ";
			 }
			Map ms = new HashMap();
			// With both parts shown, the formatter returns the bold point name, a line break, y
			// with point.unit, another line break, and a fixed label before point.ratio. unit and
			// ratio are the fields that createPieSeries puts on each point.
			script.append("function() {");
			script.append("return '<b>'+ this.point.name +'</b>: <br>'"
					+ this_y
					+ "'<br> '"
					+ this_ratio
					+ ";");
			script.append("}");		
			
			ms.put("formatter", script.toString());
			
			result.accumulate("tooltip", ms) ;
		}
		return result.getJSONObject("tooltip");
		
	}
	/**
	 * 设置饼图、堆积图、条形图的plotOptions
	 */
	public String createPlotOptions(List dataInterList,Map properties,List serList){	
		// Returns JavaScript object-literal text, not JSON, for the pie, stack or bar type named
		// by showAs in any case. Any other value, or none, gives an empty string.
		String show = (String)properties.get("showAs");
		JSONObject result = new JSONObject();
		StringBuffer script = new StringBuffer();;
		
		//饼状图 属性区
		if(show!=null&&show.length()>0&&show.equalsIgnoreCase("pie")){

			 boolean allowPointFlag=false;
			 boolean enabledFlag=true;
			 boolean showValue = false;//是否显示值
			 boolean showPercent = false;//是否显示占比
			 String pieColor = "";
			 String pieConnColor= "";
			 String pieAxisType = "";
			 
			 if(properties.containsKey("showValueOnPie")){//属性区控制是否显示值
				 showValue="true".equals(properties.get("showValueOnPie"));
				}else{//默认是显示；
					showValue=true;
				}	
			 if(properties.containsKey("showPercentOnPie")){//属性区控制是否显示占比
				 showPercent="true".equals(properties.get("showPercentOnPie"));
				}else{//默认是显示；
					showPercent= true;
				}
			 // The fragments are joined after the name literal. With values shown, this_y adds y,
			 // the unit and a line break, and this_ratio then adds a label and point.ratio. Each
			 // fragment is either blank or begins with a +, so every combination gives a valid
			 // expression.
			 String this_y;
			 if(showValue){
				 this_y= "+ this.y +this.point.unit  + '<br>' ";
			 }else{
				 this_y= " ";
			 }
			 String this_ratio;
			 if(showPercent){
				 this_ratio=" +'占比：'+this.point.ratio ";
			 }else{
				 this_ratio= "  ";
			 }
			 
			if(properties.get("allowPointSelect")!=null){
				allowPointFlag="true".equalsIgnoreCase((String)properties.get("allowPointSelect"));
			}
			if(properties.get("pieColor")!=null){
				pieColor=(String)properties.get("pieColor");
			}
			if(properties.get("pieConnColor")!=null){
				pieConnColor=(String)properties.get("pieConnColor");
			}
			if(properties.get("pieAxisType")!=null){
				pieAxisType="normal".equalsIgnoreCase((String)properties.get("pieAxisType"))?"":"%";
			}
			
			
			//==========拼写对象==========//
			 Map ms = new HashMap();
		
			script.append("{pie: {");
			// allowPointSelect comes from the property, while the data labels stay enabled.
			script.append("  allowPointSelect:"+allowPointFlag+",");
			script.append("  cursor: 'pointer',");
			script.append("  dataLabels:{");
			script.append("    enabled:"+enabledFlag+",");
			script.append("    formatter: function() {");
			script.append("     return '<b>'+ this.point.name +':</b><br/>' "
					+this_y
					+this_ratio
					+";");
			script.append("        }");
			script.append("    }");
			script.append("  }");
			script.append("}");
		}

		

		if(show!=null&&show.length()>0&&show.equalsIgnoreCase("stack")){
			
			/*-----------------堆积图------------*/

			  result= new JSONObject();
			  script =new StringBuffer();
			 boolean allowPointFlag=false;
			 boolean enabledFlag=false;
			 boolean showValue = false;//是否显示值
			 boolean showPercent = false;//是否显示占比
			 String pieColor = "";
			 String pieConnColor= "";
			 String pieAxisType = "";
			 
			 if(properties.containsKey("showValueOnStack")){//属性区控制是否显示值
				 showValue="true".equals(properties.get("showValueOnStack"));
				}else{//默认是显示；
					showValue=true;
				}	
			 String this_y;
			 if(showValue){
				 this_y= "+ this.y +this.point.unit  + ";
			 }else{
				 this_y= " ";
			 }
			
			 String stackingVar;
			 // stacking defaults to normal and is escaped because it sits in a quoted literal.
			 if(properties.get("stacking")!=null){
				 stackingVar=properties.get("stacking").toString();
			 }else{
				 stackingVar = "normal";
			 }
		
			script.append("{");
			script.append("   column: {");
			script.append("     borderWidth:0,");
			script.append("     stacking: '"+jsString(stackingVar)+"'");
			script.append("   }");
			script.append(" }");
			
		}
		   
		   
		   
		   // Bar charts get border width 0 and data labels shown.
		   if(show!=null&&show.length()>0&&show.equalsIgnoreCase("bar")){	
			   script =new StringBuffer();
			   script.append("{");
			   script.append(" bar: {");
			   script.append("     borderWidth:0,");
			   script.append("     dataLabels:{");
			   script.append("     enabled: true");		
			   script.append("      }");
			   script.append("  }");
			   script.append("}");
			   
		   }
		   
			return script.toString() ;
	}
	
	
	/**set the series of stack chart */
	public JSONObject createStackSeries(List dataInterList,Map properties,List serList){
				
		// Returns {series:[...]} holding one object per name in serList, each with the name and
		// its data as text.
		String [] serArray = new String[dataInterList.size()];
		JSONArray jarray = new JSONArray();
		JSONArray serName = new JSONArray();
		JSONObject result = new JSONObject();
		JSONObject json_Sb = new JSONObject();
		double Y_double = 0;
		StringBuffer sb = new StringBuffer();
		if (dataInterList != null && dataInterList.size() > 0) {
			for(int k = 0; k< serList.size(); k++){
				String serNameitem = (String)serList.get(k);
				double sum = 0;	
				int NameCount=0;
				JSONArray jr = new JSONArray();
				StringBuffer y = new StringBuffer();	
				int count = 0;
				sb.append("[");
				Iterator dataIter = dataInterList.iterator();
				while (dataIter.hasNext()) {
					Map dataItem = (Map) dataIter.next();
					Map<String,String> resultdata = new HashMap<String,String>();
					count++;
					if (serNameitem.equals(dataItem.get("ser"))) 
					{
						// A row's y is written, rounded to two places, when its unit is not %; a %
						// row is written only when yAxisType is percent. A missing unit becomes
						// the text null through String.valueOf, so it counts as not %.
						if (dataItem.get("y") != null && (!"%".equals(String.valueOf(dataItem.get("unit")).trim())))
						{
							  BigDecimal temp1 = new BigDecimal(Double.parseDouble(dataItem.get("y").toString())/100*100);
							  Y_double=temp1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							  sb.append(Y_double);						  
							// count is the row's position in the whole list, not among matching
							// rows, so a comma follows every written value except one from the
							// list's last row.
							if(count < dataInterList.size()){
							  sb.append(",");
							}
						}
						
						if(dataItem.get("y") != null&&properties.containsKey("yAxisType")&&properties.get("yAxisType").equals("percent")&&("%".equals(String.valueOf(dataItem.get("unit")).trim())))
						{
							 BigDecimal temp1 = new BigDecimal(Double.parseDouble(dataItem.get("y").toString())/100*100);
							 Y_double=temp1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
							 sb.append(Y_double);
							if(count < dataInterList.size()){
								sb.append(",");
							}
						}

						// resultdata holds name only for the first matching row, so accumulateAll
						// adds the name once per series.
						if(NameCount<1){				
							 
							 resultdata.put("name",serNameitem) ;								  
							  NameCount++;
							  
						 }
					 }
						result.accumulateAll(resultdata);
					}				
				     sb.append("]");
				     result.put("data", sb.toString()) ;
				     // sb and result are emptied so the next series starts from nothing.
				     sb.delete(0, sb.length());
					jarray.add(result);
					result.clear() ;
				}		
			}
		
		   result.clear() ;
		   result.put("series", jarray);
		   return result;
	}
	
	
	/** 设置堆积图 series tooltip*/
	public JSONObject createStacktooltip(List dataInterList,Map properties,List serList){
		
		// showAs must be present; only the value stack builds the shared tooltip.
		String show = (String)properties.get("showAs");
		JSONObject result = new JSONObject();
		if(show.equalsIgnoreCase("stack")){
			
			StringBuffer script = new StringBuffer();
			 boolean showValue = false;//是否显示值
			 boolean showPercent = false;//是否显示占比
			
			 // Reads shouValueOnStackTooltip, spelled as here; when the key is absent the value
			 // counts as shown.
			 if(properties.containsKey("shouValueOnStackTooltip")){//属性区控制是否显示值
				 showValue="true".equals(properties.get("shouValueOnStackTooltip"));
				}else{//默认是显示；
					showValue=true;
				}
			 
			 String this_y;
			 if(showValue){
				 this_y= "+ this.y +this.point.unit +";
			 }else{
				 this_y= " ";
			 }
				
			Map ms = new HashMap();
			String unit = "";
			
			
			script.append("function() {");
			script.append("var s = this.x + '<br>';");
		    StringBuffer sb = new StringBuffer();
			// For each series index i, the formatter adds a line with point i's series name, with
			// &nbsp; removed and one fixed word replaced, then y to two decimals with the unit; an
			// undefined points entry is skipped. unit is taken from the last row of that series
			// that has a unit key, and it keeps the previous series' value when no row has one.
			for(int i =0;i<serList.size();i++){	
				String serName = (String)serList.get(i);
				Iterator it = dataInterList.iterator();
				while(it.hasNext()){
					Map itemmp = (Map) it.next();
					if(itemmp.containsKey("unit")&&serName.equalsIgnoreCase((String)itemmp.get("ser"))){
						unit = (String) itemmp.get("unit");
					}
				}			
				script.append("if( typeof(this['points']["+i+"]) == 'undefined'){}else{");
				script.append(" s = s +"
						+" this['points']["+i+"].series.name.replace(/\\&nbsp;/g,'').replace('当月','当日') + ': ' + ");
				// A % unit prints y times 100 with a percent sign; any other unit is appended
				// escaped.
				if(!"".equals(unit)&&"%".equalsIgnoreCase(unit)){
					script.append("(this['points']["+i+"].y*100).toFixed(2)+'%'");
				}else{
					script.append("this['points']["+i+"].y.toFixed(2)+'"+jsString(unit)+"'");
				}		
				if(i==serList.size()){
					script.append(";");
					script.append("}");
				}else{
					script.append("+"+" '<br>' ;");
					script.append("}");
				}		
				// sb collects this['points'][i].y + for every series, and dropping the last +
				// gives the sum for the total line, so two series give ( this['points'][0].y +
				// this['points'][1].y ). The total uses the unit of the last series. With an empty
				// serList, substring(0, -1) throws StringIndexOutOfBoundsException.
				sb.append(" this['points']["+i+"].y +");	
			}
			String str = sb.toString();
			String count = str.substring(0, str.length()-1);
			if(!"".equals(unit)&&"%".equalsIgnoreCase(unit)){
			script.append(" s = s + '合计: '+ (("+count+")*100).toFixed(2)+'%';");
			}else{
				script.append(" s = s + '合计: '+ ("+count+").toFixed(2)+'"+jsString(unit)+"';");
			}
			 script.append(" return s; }");
			
			ms.put("crosshairs", true);
			ms.put("shared", true); 		
			ms.put("formatter", script.toString());
			
			result.accumulate("tooltip", ms) ;
			System.out.println("==$$tooltip  =="+result);
		}
		
		
		return result.getJSONObject("tooltip");
		
	}
	
	
}
