/*
 * Opens a store URL in the Play Store app and nowhere else.
 */
package com.bribeza.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppStoreUtil {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Without the Play Store app nothing opens.
     */
    public static void openGooglePlayOnlyWithUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
