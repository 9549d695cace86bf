package com.cydetia.customer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
