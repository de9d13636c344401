package com.zentatra.EscapeFromEarth.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
