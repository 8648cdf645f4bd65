/*
 * Opens a social page in its app through a deep link and falls back to the web URL when the app
 * cannot start.
 */
package com.bribeza.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class FacebookUtil {

    /**
     * 转跳facebook page，用户没有安装app则跳到web
     */
    public static void gotoFacebookPage(Activity activity, String pageId, String url) {
        // Both the page ID and the fallback URL are required, so nothing opens when either is
        // empty.
        if (activity == null || TextUtils.isEmpty(pageId) || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId + "/"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //未安装facebook
        if (!ActivityUtils.safeStartActivityWithIntent(activity, intent)) {
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.safeStartActivityWithIntent(activity, intentWeb);
        }
    }
}
