package com.allefen.core_copernico;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.allefen.core_copernico";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_SOCKET = "http://socket.example:4321/";
  public static final String BASE_API = "https://api-gateway.example/prod";
  public static final String BASE_VIRTUAL = "https://virtual.example/api/";
}
