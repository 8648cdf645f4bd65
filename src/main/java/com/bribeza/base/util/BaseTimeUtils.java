/*
 * Time unit constants in milliseconds and seconds, plus a check for whether two timestamps fall on
 * the same calendar day.
 */
package com.bribeza.base.util;

import java.util.Calendar;

public class BaseTimeUtils {
  public static final int COUNT_TIME_INTERVAL = 1000;
  public static final int COUNT_TIME_SEC_OF_MS = 1000;
  public static final int COUNT_TIME_MIN_OF_MS = 1000 * 60;
  public static final int COUNT_TIME_HOUR_OF_MS = 1000 * 60 * 60;
  public static final long COUNT_TIME_DAY_OF_MS = 1000L * 60 * 60 * 24;

  public static final int COUNT_TIME_MIN_OF_SEC = 60;
  public static final int COUNT_TIME_HOUR_OF_SEC = 60 * 60;
  public static final int COUNT_TIME_DAY_OF_SEC = 60 * 60 * 24;

  /**
   * Compares year and day of year in the default time zone, so 23:30 and 00:10 the next day give
   * false even though they are forty minutes apart.
   */
  public static boolean isTheSameDay(long timestampA, long timestampB) {
    Calendar calendarA = Calendar.getInstance();
    calendarA.setTimeInMillis(timestampA);
    int dayOfYearA = calendarA.get(Calendar.DAY_OF_YEAR);
    int yearA = calendarA.get(Calendar.YEAR);

    Calendar calendarB = Calendar.getInstance();
    calendarB.setTimeInMillis(timestampB);
    int dayOfYearB = calendarB.get(Calendar.DAY_OF_YEAR);
    int yearB = calendarB.get(Calendar.YEAR);

    return yearB == yearA && dayOfYearB == dayOfYearA;
  }
}
