/*
 * Holds the MIME type strings for XML and JPEG as static fields.
 */
package com.belsavik.mobilebenefits;

public class MimeTypes {
	public static String mimeTypeXml = "application/xml";
	public static String mimeTypeJpeg = "image/jpeg";
}
