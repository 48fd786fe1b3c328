package com.fendatro.wanzih5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wzsc.mobile.mlflc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "w_842_mlflc_jrtt";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1";
}
