package com.fenlero.client;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenlero.client.taxialo45";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "taxialo45";
    public static final int VERSION_CODE = 821;
    public static final String VERSION_NAME = "3.4.2.8";
}
