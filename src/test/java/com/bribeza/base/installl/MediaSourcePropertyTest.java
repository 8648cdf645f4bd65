/*
 * Checks that InstallReferrerInfoOptionHelper_back.setAdjustSource turns an Adjust attribution's
 * network into the media_source user property.
 */
package com.bribeza.base.installl;

import static org.junit.Assert.assertTrue;

import com.adjust.sdk.AdjustAttribution;
import com.unity3d.player.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads Firebase's log, which only the first test of a JVM that uses Firebase can. */
@RunWith(RobolectricTestRunner.class)
public class MediaSourcePropertyTest {

    @Test
    public void adjustNetworkBecomesTheMediaSourceProperty() throws Exception {
        AppHost.bindMeasurementService();
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook Installs";
        // Called only after AppHost.bindMeasurementService; the wait then looks for the exact log
        // line naming "Facebook Installs" as the value.
        InstallReferrerInfoOptionHelper_back.setAdjustSource(RuntimeEnvironment.getApplication(), attribution);
        assertTrue(AppHost.idleUntil(() -> AppHost.firebaseLog().contains("Setting user property: media_source, Facebook Installs"), 15000));
    }
}
