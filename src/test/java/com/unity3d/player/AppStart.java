/*
 * The start: runs the app in Robolectric as Android runs it (the manifest's Application, then
 * MainSDK launched and its first-open install report run by the main loop), then does what the
 * game's scripts do with the input given, and prints what the app did. Not a test; run it with
 *   mvn -B test -Dtest=AppStart -Dunity='SendToFirebaseAnalytics:level_end|score,10;mode,hard' -Dvibrate=40
 * Input (system properties): unity = method:message calls separated by spaces; vibrate = ms;
 * referrer = what the Play Store stand-in hands over.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import android.popcorn.parkour.running.vibrate.VibratorTool;

import com.bribeza.base.cache.CacheConstants;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.stub.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String unity = System.getProperty("unity", "").trim();
        String vibrate = System.getProperty("vibrate", "").trim();
        String referrer = System.getProperty("referrer", "utm_source=vidmate&utm_campaign=launch&utm_medium=banner&cnl=vidmate");

        GameServerStandIn server = AppHost.server();
        AppHost.registerPlayStore(referrer);
        AppHost.bindMeasurementService();
        System.out.println("== app started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", server stand-in at " + server.getBaseUrl());

        MainSDK activity = Robolectric.buildActivity(MainSDK.class).setup().get();
        AppHost.idleUntil(() -> YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false), 10000);

        for (String call : unity.isEmpty() ? new String[0] : unity.split("\\s+")) {
            int colon = call.indexOf(':');
            String method = colon < 0 ? call : call.substring(0, colon);
            String message = colon < 0 ? "" : call.substring(colon + 1);
            System.out.println("== OnUnityMessage(" + method + ", " + message + ")");
            activity.OnUnityMessage(method, message);
        }
        if (!vibrate.isEmpty()) {
            new VibratorTool().setVibrator(activity, Long.parseLong(vibrate));
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            System.out.println("== vibrated for " + shadowOf(vibrator).getMilliseconds() + " ms");
        }
        // Firebase logs on its own threads: wait until its log has been quiet for a second.
        long[] last = {AppHost.firebaseLog().size(), System.currentTimeMillis()};
        AppHost.idleUntil(() -> {
            int size = AppHost.firebaseLog().size();
            if (size != last[0]) {
                last[0] = size;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1000;
        }, 10000);

        System.out.println("== install info stored: " + YoloCacheStorage.getString("file_key_install_info", "(none)"));
        System.out.println("== install report reached the server: "
                + YoloCacheStorage.getBoolean(CacheConstants.KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL, false));
        RecordedRequest request;
        while ((request = server.getServer().takeRequest(100, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            System.out.println("== server stand-in got " + request.getMethod() + " " + request.getPath());
        }
        for (String line : AppHost.firebaseLog()) {
            if (line.contains("origin=app") || (line.startsWith("Setting user property") && !line.contains("(_"))) {
                System.out.println("== Firebase: " + line);
            }
        }
    }
}
