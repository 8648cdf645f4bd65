/*
 * Checks InstallReferrerInfoOptionHelper against a Play referrer registered through
 * AppHost.registerPlayStore and the server from AppHost.server(). A referrer with a known utm
 * source is parsed into an InstallInfoBean, stored, flagged as reported and handed to the
 * listener. With no store, or with an organic google-play referrer, nothing is stored or
 * delivered. A stored bean is replayed at once and sent until the server-success flag is set.
 * getUserAttributionStatus maps the stored utm source to a status.
 */
package com.bribeza.base.installl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bribeza.base.cache.CacheConstants;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.bribeza.stub.GameServerStandIn;
import com.unity3d.player.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerInfoOptionHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<InstallInfoBean> received = new ArrayList<>();
    private final List<Boolean> gpSource = new ArrayList<>();
    /**
     * Counts onAttributionServerReported calls; JUnit makes a fresh instance for each test, so
     * counts and lists start empty every time.
     */
    private int serverReported;

    private final OnInstallAttributionListener listener = new OnInstallAttributionListener() {
        @Override
        public void onAttributionReceived(boolean isGpSource, InstallInfoBean info) {
            gpSource.add(isGpSource);
            received.add(info);
        }

        @Override
        public void onAttributionServerReported() {
            serverReported++;
        }
    };

    private InstallInfoBean stored() {
        return InstallReferrerInfoOptionHelper.getInstallInfoBeanFromLocal();
    }

    @Test
    public void playReferrerIsParsedStoredAndReported() throws Exception {
        // The base URL stays the Application's empty one: no report reaches a server here.
        String raw = "utm_source=vidmate&x=&k=a=b&utm_campaign=c1&info_source=yy&cpi_cost=0.5";
        AppHost.registerPlayStore(raw);
        InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(app, listener, false);
        assertTrue(AppHost.idleUntil(() -> received.size() == 1, 10000));

        // Traced from raw: the empty x and the a=b value of k parse without error. The referrer's
        // own info_source=yy loses to "gp". The referrer URL is raw with &info_source=gp appended,
        // while the GP referrer URL keeps raw as received.
        InstallInfoBean bean = stored();
        assertEquals("vidmate", bean.getUtmSource());
        assertEquals("c1", bean.getUtmCampaign());
        assertEquals("gp", bean.getInfoSource());
        assertEquals("0.5", bean.getCpiCost());
        assertEquals(raw + "&info_source=gp", bean.getReferrerUrl());
        assertEquals(raw, bean.getGpReferrerUrl());
        // The listener's isGpSource flag is expected false for this vidmate source.
        assertFalse(gpSource.get(0));
        assertTrue(YoloCacheStorage.getBoolean(CacheConstants.KEY_HAS_REPORT_INSTALL_INFO, false));

        // A second referrer replays the stored bean, then merges its own parse, which keeps the
        // earlier keys; the first stored bean stays.
        AppHost.registerPlayStore("utm_source=vid2");
        InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(app, listener, false);
        assertTrue(AppHost.idleUntil(() -> received.size() == 3, 10000));
        assertEquals("vidmate", received.get(1).getUtmSource());
        assertEquals("vid2", received.get(2).getUtmSource());
        // c1 surviving in the third bean shows the merge starts from the stored bean; the yoadx
        // cache entry, unlike the local bean, gets the merged result.
        assertEquals("c1", received.get(2).getUtmCampaign());
        assertEquals("vidmate", stored().getUtmSource());
        assertTrue(YoloCacheStorage.getString("file_key_install_info_for_yoadx", "").contains("\"utmSource\":\"vid2\""));
    }

    @Test
    public void referrerWithoutKnownMarkerOrWithoutStoreIsNotMerged() throws Exception {
        // No Play referrer is registered yet; the idle's condition never holds, so it runs its
        // whole 500 budget and lets any late callback show up.
        InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(app, listener, false);
        AppHost.idleUntil(() -> false, 500);
        assertNull(stored());

        AppHost.registerPlayStore("utm_source=google-play&utm_medium=organic");
        InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(app, listener, false);
        AppHost.idleUntil(() -> false, 500);
        assertNull(stored());
        assertTrue(received.isEmpty());
    }

    @Test
    public void userAttributionStatusFollowsTheStoredSource() {
        // Worked mapping: no utm source gives DEFAULT, "Organic Search" gives GP_SOURCE, and
        // "fb_ads" gives BUYER; each save stores the same mutated bean again.
        InstallInfoBean bean = new InstallInfoBean();
        InstallReferrerInfoOptionHelper.saveInstallInfoBeanToLocal(bean);
        assertEquals(InstallReferrerInfoOptionHelper.USER_ATTRIBUTION_STATUS_DEFAULT, InstallReferrerInfoOptionHelper.getUserAttributionStatus());
        bean.setUtmSource("Organic Search");
        InstallReferrerInfoOptionHelper.saveInstallInfoBeanToLocal(bean);
        assertEquals(InstallReferrerInfoOptionHelper.USER_ATTRIBUTION_STATUS_GP_SOURCE, InstallReferrerInfoOptionHelper.getUserAttributionStatus());
        bean.setUtmSource("fb_ads");
        InstallReferrerInfoOptionHelper.saveInstallInfoBeanToLocal(bean);
        assertEquals(InstallReferrerInfoOptionHelper.USER_ATTRIBUTION_STATUS_BUYER, InstallReferrerInfoOptionHelper.getUserAttributionStatus());
    }

    @Test
    public void storedBeanIsReplayedUntilTheServerTakesIt() throws Exception {
        GameServerStandIn server = AppHost.server();
        InstallInfoBean bean = new InstallInfoBean();
        bean.setUtmSource("vidmate");
        bean.setInfoSource("gp");
        InstallReferrerInfoOptionHelper.saveInstallInfoBeanToLocal(bean);

        InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(app, listener, false);
        // The count is read right after the call, so the stored bean must reach the listener
        // synchronously; the server report comes later.
        assertEquals(1, received.size());
        assertTrue(AppHost.idleUntil(() -> serverReported == 1, 10000));
        assertTrue(YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false));
        assertTrue(AppHost.idleUntil(() -> server.getServer().getRequestCount() == 2, 5000));

        // With the success flag set, a further call neither replays the bean nor sends a request.
        InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(app, listener, false);
        AppHost.idleUntil(() -> false, 500);
        assertEquals(1, received.size());
        assertEquals(2, server.getServer().getRequestCount());
    }
}
