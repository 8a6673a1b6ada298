/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.fenralix.fenralix;

import android.util.Log;

/**
 * 日志
 */
public class WLOG {
    private static final String TAG = "WLOG";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
