/*
 * Named percentage-chart row: colours, amount and total as strings, plus two integer percentages.
 */
package com.belsavik.resource.chart;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PercentageChartData implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public String Name;
	@Element(required = false)
	public String ColorAmount;
	@Element(required = false)
	public String ColorRemaining;
	@Element(required = false)
	public String Amount;
	@Element(required = false)
	public String Total;
	/**
	 * An absent element leaves these ints at 0 rather than null, and only whole percentages fit.
	 */
	@Element(required = false)
	public int AmountOfTotalAsPercent;
	@Element(required = false)
	public int AmountRemainingOfTotalAsPercent;
}
