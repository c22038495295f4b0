package com.belsavik.mobilebenefits;

import java.nio.charset.Charset;

/**
 * Turns serialized XML bytes into the text they hold, read as UTF-8.
 */
public class ByteEncoder {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(byte[] bytes) {
		return new String(bytes, UTF8);
	}
}
