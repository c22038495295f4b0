/*
 * Pie chart read from XML: titles, slices, colour strings, an HTML template and footnotes.
 */
package com.belsavik.resource.chart;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PieChart implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public String Title;
	@Element(required = false)
	public String Subtitle;
	@ElementList(required = false)
	public ArrayList<PieChartData> PieChartData;
	/**
	 * Held apart from the slices, so this class ties no colour to a particular slice.
	 */
	@ElementList(required = false)
	public ArrayList<String> Colors;
	@Element(required = false)
	public String HtmlTemplate;
	@ElementList(required = false)
	public ArrayList<String> Footnotes;
}
