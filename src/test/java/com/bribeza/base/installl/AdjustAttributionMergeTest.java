/*
 * Checks that both install-referrer helpers hand an Adjust attribution to the listener.
 * adjustAnswers plays the answer with a chosen network through the config that ShadowAdjust kept.
 * InstallReferrerInfoOptionHelper must deliver exactly one bean whose utm source is that network
 * when bindService throws SecurityException. InstallReferrerInfoOptionHelper_back must deliver
 * nothing until Adjust answers, then one bean tagged "adjust".
 */
package com.bribeza.base.installl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.bribeza.base.installl.bean.InstallInfoBean;
import com.unity3d.player.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Adjust's answer reaches the helpers through the config that they hand to Adjust.onCreate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdjustAttributionMergeTest.ShadowAdjust.class)
public class AdjustAttributionMergeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<InstallInfoBean> received = new ArrayList<>();

    private final OnInstallAttributionListener listener = new OnInstallAttributionListener() {
        @Override
        public void onAttributionReceived(boolean isGpSource, InstallInfoBean info) {
            received.add(info);
        }

        @Override
        public void onAttributionServerReported() {
        }
    };

    @Implements(Adjust.class)
    public static class ShadowAdjust {
        /**
         * Static, so it holds only the config of the latest onCreate; adjustAnswers throws
         * NullPointerException if no helper has called onCreate yet.
         */
        static AdjustConfig config;

        @Implementation
        protected static void onCreate(AdjustConfig adjustConfig) {
            config = adjustConfig;
        }
    }

    private static void adjustAnswers(String network) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        ShadowAdjust.config.onAttributionChangedListener.onAttributionChanged(attribution);
    }

    @Test
    public void adjustIsMergedWhenTheReferrerServiceRefusesTheApp() {
        AppHost.registerPlayStore("utm_source=google-play");
        // Binding the referrer service throws, so only the Adjust path can supply the bean.
        shadowOf(app).setThrowInBindService(new SecurityException());
        InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(app, listener, false);
        adjustAnswers("Unity Ads");
        assertEquals(1, received.size());
        assertEquals("Unity Ads", received.get(0).getUtmSource());
    }

    @Test
    public void backHelperMergesAdjustOnceThePlayReferrerHasAnswered() {
        AppHost.registerPlayStore("utm_source=google-play&utm_medium=organic");
        InstallReferrerInfoOptionHelper_back.tryReportFirstOpenInstallInfo(app, listener, false);
        // Draining the main looper lets the Play referrer answer first, so the zero count shows
        // that the organic google-play referrer alone delivers nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
        adjustAnswers("Unity Ads");
        assertEquals(1, received.size());
        assertEquals("adjust", received.get(0).getInfoSource());
    }
}
