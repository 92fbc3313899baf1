package com.talmeria.ksl;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.talmeria.ksl";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "anzhi";
  public final static int VERSION_CODE = 2017050701;
  public final static String VERSION_NAME = "";
}
