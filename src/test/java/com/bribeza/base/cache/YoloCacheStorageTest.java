/*
 * Checks YoloCacheStorage as a key-value store with defaults, and the key joiner in
 * YoloCacheConstants. Strings and booleans read back what was put, or the given default when
 * absent. A User put under the auth-user key reads back with the same uid and token, and delete
 * reports true and leaves the default. optCacheKey joins a key space with a key, and throws
 * InvalidParameterException when either part is empty or null.
 */
package com.bribeza.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribeza.base.auth.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.InvalidParameterException;

@RunWith(RobolectricTestRunner.class)
public class YoloCacheStorageTest {

    @Test
    public void putGetDeleteAndObjectRoundTrip() {
        assertEquals("fallback", YoloCacheStorage.getString("lang", "fallback"));
        YoloCacheStorage.put("lang", "ar");
        assertEquals("ar", YoloCacheStorage.getString("lang", "fallback"));
        assertFalse(YoloCacheStorage.getBoolean("flag", false));
        YoloCacheStorage.put("flag", true, true);
        assertTrue(YoloCacheStorage.getBoolean("flag", false));

        User user = new User();
        user.setUid("42");
        user.setToken("tok");
        YoloCacheStorage.put(YoloCacheConstants.SP_KEY_AUTH_USER, user, true);
        User read = YoloCacheStorage.getData(YoloCacheConstants.SP_KEY_AUTH_USER, null, User.class);
        assertEquals("42", read.getUid());
        assertEquals("tok", read.getToken());

        assertTrue(YoloCacheStorage.delete(YoloCacheConstants.SP_KEY_AUTH_USER));
        assertNull(YoloCacheStorage.getData(YoloCacheConstants.SP_KEY_AUTH_USER, null, User.class));
        // A value that is not the asked-for type gives the default.
        assertNull(YoloCacheStorage.getData("lang", null, User.class));
    }

    @Test
    public void optCacheKeyJoinsPrefixAndKey() {
        // The expectations tie constants together: the auth key space joined with "user" must
        // equal SP_KEY_AUTH_USER, and the base key space joined with "a" must equal
        // KET_SPACE_SP_IMG_CACHE followed by "a".
        assertEquals(YoloCacheConstants.SP_KEY_AUTH_USER, YoloCacheConstants.optCacheKey(YoloCacheConstants.KEY_SPACE_SP_AUTH, "user"));
        assertEquals(CacheConstants.KET_SPACE_SP_IMG_CACHE + "a", YoloCacheConstants.optCacheKey(YoloCacheConstants.KEY_SPACE_SP_BASE, "a"));
        for (String[] bad : new String[][]{{"", "k"}, {"p", ""}, {null, "k"}}) {
            try {
                YoloCacheConstants.optCacheKey(bad[0], bad[1]);
                throw new AssertionError("no exception for " + bad[0] + "," + bad[1]);
            } catch (InvalidParameterException expected) {
                // expected
            }
        }
    }
}
