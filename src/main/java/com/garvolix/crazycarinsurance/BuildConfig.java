package com.garvolix.crazycarinsurance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
