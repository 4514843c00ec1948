package com.ixsato.lianmeng;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
