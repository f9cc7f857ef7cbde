package com.ixnevio.zqsj.dl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
