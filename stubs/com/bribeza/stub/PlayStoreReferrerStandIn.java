/*
 * Stand-in for the Play Store's install-referrer service, which the Install Referrer library binds
 * to: it hands over the referrer it was given. The host (Robolectric) registers it as
 * com.android.vending's GetInstallReferrerService.
 */
package com.bribeza.stub;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public class PlayStoreReferrerStandIn extends IGetInstallReferrerService.Stub {
    private final String mReferrer;
    private final long mInstallTimeSeconds = System.currentTimeMillis() / 1000;

    public PlayStoreReferrerStandIn(String referrer) {
        mReferrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle bundle = new Bundle();
        bundle.putString("install_referrer", mReferrer);
        bundle.putLong("referrer_click_timestamp_seconds", mInstallTimeSeconds);
        bundle.putLong("install_begin_timestamp_seconds", mInstallTimeSeconds);
        return bundle;
    }
}
