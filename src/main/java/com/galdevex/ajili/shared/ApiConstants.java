/*
 * Shared string constants: URL path prefixes for the API, mobile and docs routes, the api_key
 * parameter name, and two keys.
 */
package com.galdevex.ajili.shared;

public class ApiConstants {

	public final static String API_PREFIX = "/api";
	public final static String API_MOBILE_PREFIX = "/mobile";
	public final static String API_DOCS_SUFFIX = "/api-docs";

	public final static String API_KEY_PARAM = "api_key";
	public final static String API_PERSINTENT_CHECK = "__api_key_check";
	public final static String API_PERSINTENT_KEY = "__api_key";
}
