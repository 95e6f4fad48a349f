package com.z012.xuzhou.sc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.z012.xuzhou.sc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XuZhou";
  public static final int VERSION_CODE = 180;
  public static final String VERSION_NAME = "5.1.31";
}
