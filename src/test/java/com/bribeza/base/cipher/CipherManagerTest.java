/*
 * Checks CipherManager on the Robolectric application, and the hex output of the MD5 and HmacMD5
 * helpers. Text encrypted under a generated 16-character iv decrypts back unchanged with either
 * key. The two derived keys differ. A short or null iv makes decrypt or encrypt return null rather
 * than throw.
 */
package com.bribeza.base.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bribeza.base.crypto.HmacMD5;
import com.bribeza.base.crypto.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CipherManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bothKeysEncryptAndDecryptAndAWrongIvGivesNull() {
        String iv = CipherManager.INSTANCE.generateIv();
        assertEquals(16, iv.length());
        String text = "{\"uid\":\"1\",\"lang\":\"US_en\"}";
        assertEquals(text, CipherManager.INSTANCE.decrypt(app, iv, CipherManager.INSTANCE.encrypt(app, iv, text)));
        assertEquals(text, CipherManager.INSTANCE.decryptCommon(app, iv, CipherManager.INSTANCE.encryptCommon(app, iv, text)));

        byte[] key = CipherManager.INSTANCE.generateCipherKey(app);
        assertEquals(32, key.length);
        assertFalse(Arrays.equals(key, CipherManager.INSTANCE.generateCommonCipherKey(app)));
        // The general iv is expected to be the first 16 characters of the 32-byte key read as a
        // String.
        assertEquals(new String(key).substring(0, 16), CipherManager.INSTANCE.generateGeneralIv(app));

        assertNull(CipherManager.INSTANCE.decrypt(app, "short", CipherManager.INSTANCE.encrypt(app, iv, text)));
        assertNull(CipherManager.INSTANCE.encrypt(app, null, text));
    }

    @Test
    public void digestsAreHex() {
        // Both digests are expected as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc"));
        assertEquals("750c783e6ab0b503eaa86e310a5db738", HmacMD5.encode("what do ya want for nothing?", "Jefe"));
    }
}
