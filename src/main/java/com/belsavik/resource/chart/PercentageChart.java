/*
 * Percentage chart read from XML: titles, data rows, an HTML template and footnote strings.
 */
package com.belsavik.resource.chart;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PercentageChart implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public String Title;
	@Element(required = false)
	public String Subtitle;
	/**
	 * A missing list stays null rather than empty, so check for null before iterating.
	 */
	@ElementList(required = false)
	public ArrayList<PercentageChartData> PercentageChartData;
	@Element(required = false)
	public String HtmlTemplate;
	@ElementList(required = false)
	public ArrayList<String> Footnotes;
}
