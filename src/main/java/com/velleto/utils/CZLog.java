/*
 * Thin wrappers that log info and debug lines under one fixed tag.
 */
package com.velleto.utils;

import android.util.Log;

/**
 * CzSDK 日志。
 */
public class CZLog {

    private static final String TAG = "CzSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
