/*
 * Checks the full first-open path of InstallReferrerInfoOptionHelper_back with a yoadx Play
 * referrer. Once the listener hears of the server report, getInstallInfoBean must carry the
 * referrer's utm source and medium, and the attribution status must be BUYER. The yoadx cache
 * entry must hold the bean as JSON, both report flags must be set, and the server must have seen
 * two requests.
 */
package com.bribeza.base.installl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribeza.base.cache.CacheConstants;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.bribeza.stub.GameServerStandIn;
import com.unity3d.player.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerInfoOptionHelper_backTest {

    @Test
    public void playReferrerIsStoredAndReportedToFirebaseAndServer() throws Exception {
        GameServerStandIn server = AppHost.server();
        AppHost.registerPlayStore("utm_source=yoadx&utm_medium=push&cnl=yoadx");
        // A one-element array lets the anonymous listener raise the count, since an inner class
        // may capture only effectively final locals.
        int[] reported = {0};
        InstallReferrerInfoOptionHelper_back.tryReportFirstOpenInstallInfo(RuntimeEnvironment.getApplication(),
                new OnInstallAttributionListener() {
                    @Override
                    public void onAttributionReceived(boolean isGpSource, InstallInfoBean info) {
                    }

                    @Override
                    public void onAttributionServerReported() {
                        reported[0]++;
                    }
                }, false);

        // onAttributionReceived is left empty; only the server-report callback ends this wait.
        assertTrue(AppHost.idleUntil(() -> reported[0] == 1, 10000));
        InstallInfoBean bean = InstallReferrerInfoOptionHelper_back.getInstallInfoBean();
        assertEquals("yoadx", bean.getUtmSource());
        assertEquals("push", bean.getUtmMedium());
        assertEquals(InstallReferrerInfoOptionHelper_back.USER_ATTRIBUTION_STATUS_BUYER, InstallReferrerInfoOptionHelper_back.getUserAttributionStatus());
        assertTrue(YoloCacheStorage.getString("file_key_install_info_for_yoadx", "").contains("\"utmMedium\":\"push\""));
        assertTrue(YoloCacheStorage.getBoolean(CacheConstants.KEY_HAS_REPORT_INSTALL_INFO, false));
        assertTrue(YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false));
        assertTrue(AppHost.idleUntil(() -> server.getServer().getRequestCount() == 2, 5000));
    }
}
