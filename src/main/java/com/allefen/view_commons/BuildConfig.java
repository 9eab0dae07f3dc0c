package com.allefen.view_commons;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.allefen.view_commons";
  public static final String BUILD_TYPE = "release";
  // Fields from build type: release
  public static final String COPERNICO_URL = "https://gateway.example/prod/api/";
  public static final String BASE_APP_PROFILE = "https://assets.example/profiles/";
}
