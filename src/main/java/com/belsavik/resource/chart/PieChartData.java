/*
 * Named pie slice from XML; its value stays an unparsed, optional string.
 */
package com.belsavik.resource.chart;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PieChartData implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public String Name;
	@Element(required = false)
	public String Value;
}
