package com.welrizo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
