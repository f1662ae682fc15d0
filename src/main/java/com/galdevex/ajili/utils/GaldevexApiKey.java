package com.galdevex.ajili.utils;

/**
 * Interface fields are implicitly public static final.
 */
public interface GaldevexApiKey {

	// dados para identificacao da api
	String HEADER = "apikey";
	String API_KEY = "YOUR_API_KEY";
	
}
