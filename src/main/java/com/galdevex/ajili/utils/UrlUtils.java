package com.galdevex.ajili.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URL encoding (application/x-www-form-urlencoded) of text given as bytes.
 */
public class UrlUtils {

	/**
	 * The bytes are read as UTF-8.
	 */
	public static String urlEncode(byte[] bytes) {
		return URLEncoder.encode(new String(bytes, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	public static String urlDecode(byte[] bytes, String charset) throws UnsupportedEncodingException {
		return URLDecoder.decode(new String(bytes, charset), charset);
	}
}
