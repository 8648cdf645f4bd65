/*
 * The device's brand, model and Android version.
 */
package com.bribeza.base.util;

import android.os.Build;

/**
 * Each getter hands back one android.os.Build field unchanged: brand, model, and the user-visible
 * release string.
 */
public class SystemUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
