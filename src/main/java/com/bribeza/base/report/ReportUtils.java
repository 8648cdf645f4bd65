/*
 * Firebase Analytics reports: events, the user id and the install channel as user properties.
 */
package com.bribeza.base.report;

import android.content.Context;
import android.os.Bundle;

import com.bribeza.base.auth.BaseAuthManager;
import com.bribeza.base.auth.bean.User;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ReportUtils {

    public static void report(Context context, String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    /**
     * The current user's uid, or none when nobody is signed in.
     */
    public static void initUserIdProperty(Context context) {
        User user = BaseAuthManager.Companion.getCurrentUser();
        FirebaseAnalytics.getInstance(context).setUserId(user == null ? null : user.getUid());
    }

    public static void initChannelProperty(Context context, InstallInfoBean installInfo) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.setUserProperty("cnl", installInfo.getCnl());
        analytics.setUserProperty("utm_source", installInfo.getUtmSource());
    }
}
