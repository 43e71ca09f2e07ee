package com.dratetia.ext.engine.view.context.chart;

/**
 * The drill-through link of a chart: clicking a point opens the urls into the target ids, handing
 * on the x value's key and the params.
 */
public class ChartLinkContext {
	private String[] url;
	private String[] targetId;
	private String[] type;
	private String params;

	/**
	 * The arrays are stored as passed, not copied. Each goes into the script through
	 * ChartUtils.array2string, and params goes in single-quoted as given.
	 */
	public ChartLinkContext(String[] url, String[] targetId, String[] type, String params) {
		this.url = url;
		this.targetId = targetId;
		this.type = type;
		this.params = params;
	}

	public String[] getUrl() {
		return url;
	}

	public String[] getTargetId() {
		return targetId;
	}

	public String[] getType() {
		return type;
	}

	public String getParams() {
		return params;
	}
}
