/*
 * Starts an activity and tells whether the start went through.
 */
package com.bribeza.base.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Returns false when the start fails, as it does when no activity takes the intent. There is
     * no resolveActivity check first: from SDK 30 on it does not see apps that the manifest does
     * not query.
     */
    public static boolean safeStartActivityWithIntent(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
