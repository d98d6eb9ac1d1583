package com.example.com.example.lawpersonal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
