package com.beldaza.movie;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beldaza.movie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c360手机助手";
  public static final int VERSION_CODE = 307;
  public static final String VERSION_NAME = "3.0.7";
}
