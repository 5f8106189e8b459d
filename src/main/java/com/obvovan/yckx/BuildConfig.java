package com.obvovan.yckx;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
