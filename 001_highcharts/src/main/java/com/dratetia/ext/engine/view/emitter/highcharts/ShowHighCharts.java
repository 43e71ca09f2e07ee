package com.dratetia.ext.engine.view.emitter.highcharts;

import com.dratetia.ext.engine.init.ExtEnvirContext;
import com.dratetia.ext.engine.view.context.chart.ChartContext;
import com.dratetia.ext.engine.view.context.chart.ChartKeyContext;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.AreaChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.BarChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.BubbleChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.ColumnChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.GaugeChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.LineChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.MapChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.PieChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.RadarChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.RegressionChart;
import com.dratetia.ext.engine.view.emitter.highcharts.chart.ScatterChart;
import com.dratetia.ext.engine.wrapper.ExtRequest;
import com.dratetia.ext.engine.wrapper.ExtWriter;

import java.util.List;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * 使用HighCharts写图表
 */
public class ShowHighCharts {
    private Logger log = Logger.getLogger(ShowHighCharts.class);
    private ExtWriter out;
    private List properties;
    private ChartContext chart;
    private String shape;
    private String formatCol;
    private String formatCol2;
    private String unitCol;
    private String action;
    private String margin;
    private boolean showLegend = true;
    private String legendLayout;// 图例布局
    private String legendPosition;
    private String legendBgColor;
    private boolean markerEnabled = true;
    /**
     * "none" is the default when no tickInterval property is given.
     */
    private String tickInterval = "none";
    private String xdesc = "";
    private String ydesc = "";
    private String y2desc = "";
    private String routeXaxisLable = "0";
    private String areaSer;// 计算面积的序列
    private String avgSer;// 计算平均值的序列，
    private String secondYaxisType = "percent";

    private boolean xroute;
    private String ymin;
    private String ymax;
    private ExtRequest request;
    private boolean toPic = false;
    private int gaugeCnt = 4;
    private Integer xcnt;
    private boolean showLabel;
    private String mapJson;
    private Integer distance;
    private String labelType = "np";

    /**
     * Only the writer, chart, request, toPic and shape are kept. The property list is read later,
     * in show().
     */
    public ShowHighCharts(ExtWriter out, ChartContext chart, ExtRequest request, ExtEnvirContext context, boolean toPic) {
        this.out = out;
        this.chart = chart;
        this.properties = chart.getProperties();
        this.request = request;
        this.toPic = toPic;
        this.shape = chart.getShape();
    }

    // 显示图形
    public void show() {
        for (int i = 0; i < properties.size(); ++i) {
            ChartKeyContext ckc = (ChartKeyContext) properties.get(i);

            String name = ckc.getName();
            String value = ckc.getValue();

            // Blank or missing values are skipped, so the field keeps its default or the value
            // from an earlier entry. With duplicate names, the last non-blank entry wins.
            if (value == null || value.length() == 0)
                continue;

            if (name.equals("formatCol")) {
                formatCol = value;
            } else if (name.equals("formatCol2")) {
                formatCol2 = value;
            } else if (name.equals("unitCol")) {
                unitCol = value;
            } else if (name.equals("action")) {
                action = value;
            } else if (name.equals("margin")) {
                margin = value;
            } else if (name.equals("showLegend")) {
                // Only exact "true" or "false" change the flag. Any other text leaves the previous
                // value, which defaults to true. The same rule applies to markerEnabled and
                // xroute.
                if (value.equals("true"))
                    showLegend = true;
                else if (value.equals("false"))
                    showLegend = false;
            } else if (name.equals("legendLayout")) {
                legendLayout = value;
            } else if (name.equals("legendPosition")) {
                legendPosition = value;
            } else if (name.equals("legendBgColor")) {
                legendBgColor = value;
            } else if (name.equals("markerEnabled")) {
                if (value.equals("true"))
                    markerEnabled = true;
                else if (value.equals("false"))
                    markerEnabled = false;
            } else if (name.equals("xroute")) {
                if (value.equals("true"))
                    xroute = true;
                else if (value.equals("false"))
                    xroute = false;
            } else if (name.equals("tickInterval")) {
                tickInterval = value;
            } else if (name.equals("xdesc")) {
                xdesc = value;
            } else if (name.equals("y2desc")) {
                y2desc = value;
            } else if (name.equals("ydesc")) {
                ydesc = value;
            } else if (name.equals("routeXaxisLable")) {
                routeXaxisLable = value;
            } else if (name.equals("areaSer")) {
                areaSer = value;
            } else if (name.equals("secondYaxisType")) {
                secondYaxisType = value;
            } else if (name.equals("avgSer")) {
                avgSer = value;
            } else if (name.equals("mapJson")) {
                mapJson = value;
            } else if (name.equals("ymin")) {
                ymin = value;
            } else if (name.equals("ymax")) {
                ymax = value;
            } else if (name.equals("gaugeCnt")) {
                // A non-numeric value makes parseInt throw NumberFormatException. Only
                // JspException is caught below, so this leaves show() before any chart is written.
                gaugeCnt = Integer.parseInt(value);
            } else if (name.equals("xcnt")) {
                xcnt = new Integer(value);
            } else if (name.equals("showLabel")) {
                // Unlike the flags above, this check ignores case, and any other non-blank text
                // sets it to false.
                showLabel = "true".equalsIgnoreCase(value);
            } else if (name.equals("labelType")) {
                labelType = value;
            } else if (name.equals("distance")) {
                distance = new Integer(value);
            } else {
                // An unknown property name is only logged. Parsing continues with the remaining
                // entries.
                log.error("错误！没有该属性：" + name);
            }
        }

        // Every property is read before any chart is built, so their order in the list does not
        // matter.
        try {
            // shape comes from the ChartContext in the constructor and must be non-null here, or
            // equals throws before any output.
            if (shape.equals("line")) {
                // The local variable named chart shadows the field, so the ChartContext must be
                // passed as this.chart. Arguments are passed by position, and many are Strings, so
                // a swapped pair still compiles.
                LineChart chart = new LineChart(out, this.chart, formatCol, formatCol2,
                        unitCol, action, margin, showLegend, legendLayout, legendPosition,
                        legendBgColor, markerEnabled, tickInterval, routeXaxisLable, xdesc, ydesc,
                        y2desc, xroute, ymin, xcnt, request);
                chart.createChartJS(toPic);
            } else if (shape.equals("column")) {
                ColumnChart chart = new ColumnChart(out, this.chart, formatCol, formatCol2,
                        unitCol, action, margin, showLegend, legendLayout, legendPosition,
                        legendBgColor, tickInterval, routeXaxisLable, xdesc, ydesc, y2desc, xroute,
                        avgSer, ymin, xcnt, request);
                chart.createChartJS(toPic);
            } else if (shape.equals("pie")) {
                PieChart chart = new PieChart(out, this.chart, formatCol, unitCol, action, margin,
                        showLegend, legendLayout, legendPosition, legendBgColor, showLabel, xcnt, request);
                // Distance and label type are set through setters rather than the constructor, so
                // they must be set before createChartJS. Distance stays null when no distance
                // property is given.
                chart.setDistance(distance);
                chart.setLabelType(labelType);
                chart.createChartJS(toPic);
            } else if (shape.equals("ring")) {
                // 不输出任何内容
            } else if (shape.equals("regression")) {
                RegressionChart chart = new RegressionChart(out, this.chart, formatCol, unitCol, action, margin, showLegend, legendLayout, legendPosition, legendBgColor, ydesc, tickInterval,
                        routeXaxisLable, xdesc);
                // This is the only branch that ignores toPic.
                chart.createChartJS();
            } else if (shape.equals("bar")) {
                // BarChart and AreaChart take the ChartContext near the end of their argument
                // lists, not second like the other charts.
                BarChart chart = new BarChart(out, formatCol, unitCol, action, margin, showLegend,
                        legendLayout, legendPosition, legendBgColor, xcnt, ymin, ydesc, tickInterval,
                        routeXaxisLable, xdesc, this.chart, request);
                chart.createChartJS(toPic);
            } else if (shape.equals("area")) {
                AreaChart chart = new AreaChart(out, formatCol, unitCol, action, margin, showLegend,
                        legendLayout, legendPosition, legendBgColor, markerEnabled, xcnt, routeXaxisLable,
                        tickInterval, ydesc, ymin, xdesc, this.chart);
                chart.createChartJS(toPic);
            }  else if (shape.equals("combo")) {
                // 组合图不输出任何内容
            } else if (shape.equals("gauge")) {
                GaugeChart chart = new GaugeChart(out, this.chart, formatCol, unitCol, action, margin,
                        showLegend, legendLayout, legendPosition, legendBgColor, ymin, ymax, request,
                        gaugeCnt);
                chart.createChartJS(toPic);
            } else if (shape.equals("radar")) {
                RadarChart chart = new RadarChart(out, this.chart, formatCol, unitCol, action,
                        margin, showLegend, legendLayout, legendPosition, legendBgColor,
                        markerEnabled, tickInterval, routeXaxisLable, xdesc, ydesc, areaSer, xroute,
                        ymin, xcnt, request);
                chart.createChartJS(toPic);
            } else if (shape.equals("scatter")) {
                ScatterChart chart = new ScatterChart(out, this.chart, formatCol, unitCol, action,
                        margin, showLegend, legendLayout, legendPosition, legendBgColor,
                        markerEnabled, tickInterval, routeXaxisLable, xdesc, ydesc, areaSer, xroute,
                        xcnt, request);
                chart.createChartJS(toPic);
            } else if (shape.equals("bubble")) {
                BubbleChart chart = new BubbleChart(out, this.chart, formatCol, unitCol, action,
                        margin, showLegend, legendLayout, legendPosition, legendBgColor,
                        markerEnabled, tickInterval, routeXaxisLable, xdesc, ydesc, areaSer, xroute,
                        xcnt, request);
                chart.createChartJS(toPic);
            } else if (shape.equals("map")) {
                MapChart chart = new MapChart(out, this.chart, formatCol, unitCol, action, margin,
                        mapJson, showLegend, legendLayout, legendPosition, legendBgColor, request);
                chart.createChartJS(toPic);
            }else {
                // An unknown shape is reported in the page output, not the log.
                out.println("不存在该类型的图形：" + shape);
            }
        } catch (JspException e) {
            // A JspException is only printed, so any script already written to out stays in the
            // response.
            e.printStackTrace();
        }
    }

    public String getRouteXaxisLable() {
        return routeXaxisLable;
    }

    public void setRouteXaxisLable(String routeXaxisLable) {
        this.routeXaxisLable = routeXaxisLable;
    }

    public String getSecondYaxisType() {
        return secondYaxisType;
    }

    public void setSecondYaxisType(String secondYaxisType) {
        this.secondYaxisType = secondYaxisType;
    }

    public String getAvgSer() {
        return avgSer;
    }

    public void setAvgSer(String avgSer) {
        this.avgSer = avgSer;
    }
}
