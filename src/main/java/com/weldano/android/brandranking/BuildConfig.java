package com.weldano.android.brandranking;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weldano.android.brandranking";
  public static final String BUILD_TYPE = "xiaomi";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20100;
  public static final String VERSION_NAME = "";
}
