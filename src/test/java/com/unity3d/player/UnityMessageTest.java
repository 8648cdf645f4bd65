package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reads Firebase's log, which only the first test of a JVM that uses Firebase can. */
@RunWith(RobolectricTestRunner.class)
public class UnityMessageTest {

    @Test
    public void unityMessageBecomesFirebaseEvent() throws Exception {
        AppHost.bindMeasurementService();
        AppHost.bindMeasurementService();
        MainSDK activity = Robolectric.buildActivity(MainSDK.class).setup().get();

        assertEquals("", activity.OnUnityMessage("SendToFirebaseAnalytics", "level_end|score,10;mode,hard;broken"));
        activity.OnUnityMessage("SendToFirebaseAnalytics", "level_start|");
        activity.OnUnityMessage("Unknown", "level_skip|score,1");
        activity.OnUnityMessage("SendToFirebaseAnalytics", "level_up|to,2");

        // level_up comes last, so once it is logged the calls before it have been handled.
        assertTrue(AppHost.idleUntil(() -> AppHost.firebaseLog().stream().anyMatch(l -> l.contains("name=level_up,")), 15000));
        String levelEnd = AppHost.firebaseLog().stream().filter(l -> l.contains("name=level_end,")).findFirst().get();
        assertTrue(levelEnd.contains("score=10") && levelEnd.contains("mode=hard"));
        assertFalse(levelEnd.contains("broken"));
        assertFalse(AppHost.firebaseLog().stream().anyMatch(l -> l.contains("name=level_start") || l.contains("name=level_skip")));
    }
}
