/*
 * Background executors: one for HTTP requests, one for the advertising-ID look-up.
 */
package com.bribeza.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ExecutorService HTTP = Executors.newCachedThreadPool();
    private static final ExecutorService ADS = Executors.newSingleThreadExecutor();

    public static ExecutorService getHttp() {
        return HTTP;
    }

    public static ExecutorService getAds() {
        return ADS;
    }
}
