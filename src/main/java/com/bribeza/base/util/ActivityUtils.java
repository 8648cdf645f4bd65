/*
 * Starts an activity only when one can take the intent.
 */
package com.bribeza.base.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Returns false, and starts nothing, when no activity takes the intent or the start fails.
     */
    public static boolean safeStartActivityWithIntent(Activity activity, Intent intent) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
