/*
 * Writes debug, info and warning messages to the Android log under one tag, through a single
 * shared instance.
 */
package com.privavel.util;

import android.util.Log;

public class Logger {
    public static final String TAG = "privavel";
    private static final Logger sInstance = new Logger();

    public static Logger getInstance() {
        return sInstance;
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
    }
}
