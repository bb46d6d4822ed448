/*
 * Writes debug messages to the Android log, all under one shared tag.
 */
package com.zendetor.job.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtils {
    private static final String TAG = "zendetor";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
