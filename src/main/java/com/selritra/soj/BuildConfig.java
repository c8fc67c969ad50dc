package com.selritra.soj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selritra.soj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "A2015002";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "";
}
