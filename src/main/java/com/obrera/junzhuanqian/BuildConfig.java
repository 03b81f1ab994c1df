package com.obrera.junzhuanqian;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
