package com.zalvovan.mist;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
