package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.popcorn.parkour.running.vibrate.VibratorTool;

import com.bribeza.base.app.BaseApplication;
import com.bribeza.base.app.BaseConfig;
import com.bribeza.base.auth.BaseAuthManager;
import com.bribeza.base.cache.CacheConstants;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.bribeza.base.network.constants.ServerConfigConstants;
import com.bribeza.stub.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainSDKTest {

    @Test
    public void appStartSetsUpContextCacheConfigAndAuth() throws Exception {
        // Application here is this package's class, the one Robolectric built from the manifest,
        // not android.app.Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplication.appContext);
        // A put that returns true shows the cache can be written once the start has run.
        assertTrue(YoloCacheStorage.put("k", "v", true));
        assertEquals(R.raw.zzxy, BaseConfig.INSTANCE.getCipherKeyImageRes());
        assertEquals(R.raw.parkour, BaseConfig.INSTANCE.getAliasRawKey());
        assertEquals(BaseConfig.INSTANCE.getAuthorizationHmacMd5Key(), ServerConfigConstants.AUTHORIZATION_HMAC_MD5_KEY);
        BaseAuthManager.Companion.getInstance();
        // The token is tried off the main thread; the placeholder key images leave it empty.
        Thread.sleep(500);
        assertEquals("", BaseConfig.INSTANCE.getAdJustToken());
    }

    @Test
    public void mainSdkStartReportsFirstOpenInstall() throws Exception {
        GameServerStandIn server = AppHost.server();
        AppHost.registerPlayStore("utm_source=vidmate&utm_campaign=launch&cnl=vid");
        Robolectric.buildActivity(MainSDK.class).setup();

        // The report completes asynchronously, so the main loop runs until the success flag is
        // set; the assert fails after 10 seconds.
        assertTrue(AppHost.idleUntil(() -> YoloCacheStorage.getBoolean(
                CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false), 10000));
        // The referrer's utm_source and utm_campaign must come back in the stored bean; cnl is not
        // checked.
        InstallInfoBean stored = YoloCacheStorage.getData("file_key_install_info", null, InstallInfoBean.class);
        assertEquals("vidmate", stored.getUtmSource());
        assertEquals("launch", stored.getUtmCampaign());
        assertEquals("gp", stored.getInfoSource());
        // This second copy is stored as JSON text, so a substring check on the utmSource field is
        // enough.
        assertTrue(YoloCacheStorage.getString("file_key_install_info_for_yoadx", "").contains("\"utmSource\":\"vidmate\""));
        assertTrue(YoloCacheStorage.getBoolean(CacheConstants.KEY_HAS_REPORT_INSTALL_INFO, false));
        List<String> paths = new ArrayList<>();
        RecordedRequest request;
        // takeRequest returns null once 100 ms pass with no request left, which ends the drain.
        while ((request = server.getServer().takeRequest(100, TimeUnit.MILLISECONDS)) != null) {
            paths.add(request.getPath());
        }
        assertTrue(paths.contains("/api/report/install"));
        assertTrue(paths.contains("/api/report/first_open"));
    }

    @Test
    public void vibratorToolVibratesForTheGivenTime() {
        MainSDK activity = Robolectric.buildActivity(MainSDK.class).setup().get();
        new VibratorTool().setVibrator(activity, 40);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow Vibrator records the call, so both the vibrating state and the 40 ms duration
        // can be read back.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }
}
