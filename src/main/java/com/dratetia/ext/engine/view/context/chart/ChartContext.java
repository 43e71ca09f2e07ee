/*
 * Holds one chart's settings and data rows as plain fields with getters and setters. The emitters
 * read the column names, size, alignment, rate and rows from it. When the width is "auto", the
 * line and heatmap emitters write their computed width back through setWidth.
 */
package com.dratetia.ext.engine.view.context.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One chart's description and data: its shape, the columns it draws, its properties and its rows.
 */
public class ChartContext {
	private String id;
	private String shape;
	/**
	 * Starts as an empty list, while options stays null until setOptions is called; the emitters
	 * treat null or empty rows as no data and print a message instead of a chart.
	 */
	private List<ChartKeyContext> properties = new ArrayList<ChartKeyContext>();
	private List<Map<String, Object>> options;
	private String xcol; // x轴字段
	private String ycol; // y轴字段
	private String y2col; // 第二个y轴字段
	private String y3col; // 第三个y轴字段(气泡大小)
	private String scol; // 系列字段
	private String xcolDesc; // x值对应的主键字段, 点击与链接时传出
	private String width;
	private String height;
	private String align;
	/**
	 * Passed by the emitters to ChartUtils.tipUnit along with the unit text when they build
	 * tooltips; null when it is not set.
	 */
	private Integer rate; // 数据单位倍率, 如10000为万
	private ChartLinkContext link;

	/**
	 * The data rows of the chart, one map of column name to cell a row.
	 */
	public List<Map<String, Object>> loadOptions() {
		// Returns the stored list itself, so changes made through the returned list show in this
		// context.
		return options;
	}

	public void setOptions(List<Map<String, Object>> options) {
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public List<ChartKeyContext> getProperties() {
		return properties;
	}

	public void setProperties(List<ChartKeyContext> properties) {
		this.properties = properties;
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

	public String getY2col() {
		return y2col;
	}

	public void setY2col(String y2col) {
		this.y2col = y2col;
	}

	public String getY3col() {
		return y3col;
	}

	public void setY3col(String y3col) {
		this.y3col = y3col;
	}

	public String getScol() {
		return scol;
	}

	public void setScol(String scol) {
		this.scol = scol;
	}

	public String getXcolDesc() {
		return xcolDesc;
	}

	public void setXcolDesc(String xcolDesc) {
		this.xcolDesc = xcolDesc;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public ChartLinkContext getLink() {
		return link;
	}

	public void setLink(ChartLinkContext link) {
		this.link = link;
	}
}
