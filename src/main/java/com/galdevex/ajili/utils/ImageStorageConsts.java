/*
 * Shared path prefixes for stored images and thumbnails, plus a thumbnail dimension.
 */
package com.galdevex.ajili.utils;

public class ImageStorageConsts {

	public static final String IMAGE_PATH_PREFIX = "image/";
	public static final String THUMB_PATH_PREFIX = "thumb/";
	public static final int THUMB_DIMENSION = 90;

}
