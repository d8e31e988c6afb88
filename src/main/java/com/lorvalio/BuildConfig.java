package com.lorvalio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1129;
    public static final String VERSION_NAME = "8.6.4";
    public static final String APPLICATION_ID = "com.beldaza.movie";
    public static final String FLAVOR = "JH_pet";
    public static final String BUILD_TYPE = "release";
    public static final boolean LOG_DEBUG = false;
    public static final int ENV_TYPE = 5;
    public static final String channel = "官网";
    public static final boolean UM_TEST = false;
}
