package com.dalbenix.fightpoint;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.dalbenix.fightpoint";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "envRelease";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
