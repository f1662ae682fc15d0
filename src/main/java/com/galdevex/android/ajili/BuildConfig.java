package com.galdevex.android.ajili;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galdevex.android.ajili";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.71";
  public static final int VERSION_CODE = 504;
}
