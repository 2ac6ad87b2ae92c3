package com.alsalor.lemon;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alsalor.lemon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CNProd";
  public static final int VERSION_CODE = 2142;
  public static final String VERSION_NAME = "1.0.0702";
}
