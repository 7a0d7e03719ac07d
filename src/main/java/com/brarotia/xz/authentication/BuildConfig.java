package com.brarotia.xz.authentication;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brarotia.xz.authentication";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean LOG_DEBUG = false;
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.4";
}
