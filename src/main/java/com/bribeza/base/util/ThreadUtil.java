/*
 * Runs work on the main thread, as a later message of its loop.
 */
package com.bribeza.base.util;

public class ThreadUtil {

    public static void runOnMainThread(Runnable runnable) {
        Daemon.getMainHandler().post(runnable);
    }
}
