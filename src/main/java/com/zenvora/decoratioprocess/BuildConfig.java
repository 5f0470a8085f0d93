package com.zenvora.decoratioprocess;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenvora.decoratioprocess";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2.0";
  public static final String BASE_URL = "https://backend.example";
  public static final boolean TINKER_ENABLE = true;
}
