package com.rensavex;

public final class BuildConfig {

	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.rensavex";
	public static final String BUILD_TYPE = "release";
	public static final String VERSION_SUFFIX = "";
	public static final int VERSION_CODE = 1;
	public static final String VERSION_NAME = "1.0";
	
}
