/*
 * The main thread's Handler, shared by the library.
 */
package com.bribeza.base.util;

import android.os.Handler;
import android.os.Looper;

public class Daemon {
    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
