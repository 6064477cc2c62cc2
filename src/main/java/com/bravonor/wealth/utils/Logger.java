/*
 * Routes a tag and message to the android.util.Log method that matches a priority level, and uses
 * info when no level is given.
 */
package com.bravonor.wealth.utils;

import android.util.Log;

public class Logger {
    /**
     * 按级别打印日志
     * 2: Log.v  Verbose
     * 3: Log.d  Debug
     * 4: Log.i  Info（默认）
     * 5: Log.w  Warning
     * 6: Log.e  Error
     */
    public static void show(String TAG, String msg) {
        // The two-argument form delegates with Log.INFO, so its messages log at info level.
        show(TAG, msg, Log.INFO);
    }

    public static void show(String TAG, String msg, int type) {
        switch (type) {
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG, msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
            // Any other value, such as Log.ASSERT (7), falls back to Log.i, so the message is
            // still logged rather than dropped.
            default:
                Log.i(TAG, msg);
                break;
        }
    }
}
