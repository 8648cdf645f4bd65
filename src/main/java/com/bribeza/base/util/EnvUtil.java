/*
 * Returns the app's private data directory path, or null when no context is given.
 */
package com.bribeza.base.util;

import android.content.Context;

public class EnvUtil {

  public static String getDataDir(Context appContext) {
    if (appContext == null) {
      return null;
    }

    return appContext.getApplicationInfo().dataDir;
  }
}
