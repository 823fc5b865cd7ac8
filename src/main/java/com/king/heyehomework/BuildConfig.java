package com.king.heyehomework;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
