package com.belsavik.mobilebenefits;

import java.nio.charset.Charset;

/**
 * Reads UTF-8 encoded bytes back into text.
 */
public class Utf8Decoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String decode(byte[] bytes) {
		return new String(bytes, UTF8);
	}
}
