package com.dorvolia.dampro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
