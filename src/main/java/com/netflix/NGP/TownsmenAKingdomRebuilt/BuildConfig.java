package com.netflix.NGP.TownsmenAKingdomRebuilt;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.netflix.NGP.TownsmenAKingdomRebuilt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "allApis";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "2.2.8";
}
