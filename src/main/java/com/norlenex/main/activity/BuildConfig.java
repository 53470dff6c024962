package com.norlenex.main.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
