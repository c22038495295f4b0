/*
 * XML-mapped container of a heading and two optional chart lists, read with Simple XML; absent
 * elements stay null.
 */
package com.belsavik.resource.chart;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ChartBundle implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public String Heading;
	@ElementList(required = false)
	public ArrayList<PercentageChart> PercentageCharts;
	@ElementList(required = false)
	public ArrayList<PieChart> PieCharts;
	/**
	 * True when either list is non-null and non-empty; a bundle with only a heading returns false.
	 */
	public boolean hasCharts() {
		return (PercentageCharts != null && PercentageCharts.size() > 0) ||
			(PieCharts != null && PieCharts.size() > 0);
	}
}
