package com.cydavio.company;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
