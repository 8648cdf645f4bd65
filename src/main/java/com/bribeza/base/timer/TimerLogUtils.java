/*
 * Package-private debug logger for the countdown timer; with DEBUG fixed at false, d never writes
 * anything.
 */
package com.bribeza.base.timer;

import android.util.Log;

class TimerLogUtils {
    private static final String TAG = "CountDown";
    private static final boolean DEBUG = false;

    TimerLogUtils() {
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }

    }
}
