package com.rensavex.host;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rensavex.host";
  public static final String BUILD_TYPE = "release";
  public static final boolean SHOW_DEBUG_TOOLS = false;
  public static final boolean ENABLE_HOTFIX = true;
  public static final boolean ENABLE_PLUGIN = true;
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
