/*
 * Decrypts the Facebook install-referrer payload that the Adjust Facebook adapter finds in
 * utm_content: hex data, AES-GCM under the app's cipher key (CipherManager's, from its key image),
 * with a hex nonce.
 */
package com.bribeza.base.installl;

import android.content.Context;

import com.bribeza.base.cipher.CipherManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class InstallCipherManager {
    private static final int GCM_TAG_BITS = 128;

    /**
     * Two hex digits a byte, e.g. "0aff" gives {10, -1}.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Returns the plain text, or "" when the payload does not decrypt.
     */
    public static String decrypt(Context context, String nonce, byte[] encryptData) {
        try {
            SecretKeySpec key = new SecretKeySpec(CipherManager.INSTANCE.generateCipherKey(context), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, hexStringToByteArray(nonce)));
            return new String(cipher.doFinal(encryptData), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
