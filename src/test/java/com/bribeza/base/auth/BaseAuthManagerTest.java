/*
 * Checks visitor sign-in through the shared BaseAuthManager under Robolectric, against the server
 * from AppHost.server(). The first initUserInfo is expected to send exactly one request and hold a
 * user with a non-empty uid and token and login "visitor". It must store that user under
 * sp_key_auth_user and notify the listener on the main looper. A later call sends nothing, and
 * updateAndSaveUser(null) clears both the held and the stored user.
 */
package com.bribeza.base.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bribeza.base.auth.bean.User;
import com.bribeza.base.cache.YoloCacheStorage;
import com.bribeza.stub.GameServerStandIn;
import com.unity3d.player.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAuthManagerTest {

    @Test
    public void visitorSignInSavesUserAndNotifiesOnMainThread() throws Exception {
        GameServerStandIn server = AppHost.server();
        BaseAuthManager manager = BaseAuthManager.Companion.getInstance();
        List<Boolean> notifiedOnMain = new ArrayList<>();
        // Each notification records whether it ran on the main looper, so the first entry shows
        // which thread ran the first callback.
        manager.addAuthStateListener(() -> notifiedOnMain.add(Looper.myLooper() == Looper.getMainLooper()));
        assertTrue(notifiedOnMain.isEmpty());

        manager.initUserInfo();
        assertTrue(AppHost.idleUntil(() -> !notifiedOnMain.isEmpty(), 10000));
        assertTrue(notifiedOnMain.get(0));
        User user = BaseAuthManager.Companion.getCurrentUser();
        assertFalse(user.getUid().isEmpty());
        assertFalse(user.getToken().isEmpty());
        assertEquals("visitor", user.getLoginWith());
        assertEquals(user.getUid(), YoloCacheStorage.getData("sp_key_auth_user", null, User.class).getUid());
        assertEquals(1, server.getServer().getRequestCount());

        // With a user held, a second call sends nothing.
        manager.initUserInfo();
        // The sleep and the idle give a stray request time to reach the server; the idle's
        // condition never holds, so it always runs its whole 200 budget.
        Thread.sleep(300);
        AppHost.idleUntil(() -> false, 200);
        assertEquals(1, server.getServer().getRequestCount());

        manager.updateAndSaveUser(null);
        assertNull(BaseAuthManager.Companion.getCurrentUser());
        assertNull(YoloCacheStorage.getData("sp_key_auth_user", null, User.class));
    }
}
