/*
 * Wraps a required consumerLoginResult element and ignores any other XML children.
 */
package com.belsavik.consumer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Detail {
	@Element
	public ConsumerLoginResult consumerLoginResult;
}
