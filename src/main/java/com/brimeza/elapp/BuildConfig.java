package com.brimeza.elapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
