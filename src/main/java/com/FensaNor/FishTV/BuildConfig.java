package com.FensaNor.FishTV;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
