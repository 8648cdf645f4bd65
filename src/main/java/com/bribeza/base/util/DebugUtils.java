/*
 * Process-wide debug switch; the volatile flag makes a change from openDebug visible to all
 * threads.
 */
package com.bribeza.base.util;

public class DebugUtils {
  private static volatile boolean sIsDebug = false;

  public static void openDebug(boolean debug) {
    sIsDebug = debug;
  }

  public static boolean isDebug() {
    return sIsDebug;
  }
}
