package com.ObneRo.futbolpro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
