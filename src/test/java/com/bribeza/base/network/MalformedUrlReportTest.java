/*
 * Posts to an unparseable URL and checks two outcomes: the failure is logged as a
 * request_manager_crash event that carries the URL, and the listener receives error -12.
 */
package com.bribeza.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribeza.base.task.Task;
import com.unity3d.player.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Reads Firebase's log, which only the first test of a JVM that uses Firebase can. */
@RunWith(RobolectricTestRunner.class)
public class MalformedUrlReportTest {

    @Test
    public void malformedUrlIsReportedAndTheListenerGetsAnError() throws Exception {
        AppHost.bindMeasurementService();
        AppHost.server();
        List<Task<Object>> results = new ArrayList<>();
        RequestManager.getInstance().<Object>doHttpPost("not a url", new BaseRequest(), Object.class, results::add);
        // Each wait's result is asserted, so passing 15 or 5 seconds fails the test; the second
        // wait looks for exactly one delivery.
        assertTrue(AppHost.idleUntil(() -> AppHost.firebaseLog().stream()
                .anyMatch(l -> l.contains("name=request_manager_crash") && l.contains("url=not a url")), 15000));
        assertTrue(AppHost.idleUntil(() -> results.size() == 1, 5000));
        assertEquals(-12, results.get(0).getErrorCode());
    }
}
