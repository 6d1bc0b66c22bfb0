package com.pritenia.hcddriver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.driver";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6890;
  public static final String VERSION_NAME = "6.8.90";
  public static final String AUTH_SECRET = "";
  public static final String API_SERVER = "https://admin.freight.example";
  public static final boolean NeedLogger = true;
  public static final String TRACK_ID = "YOUR_TRACK_ID";
}
