package com.lanritor.vietnam.airports;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
