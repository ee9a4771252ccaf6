package com.dalretra.g3eye.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
