/*
 * MD5 digest of a UTF-8 string as 32 lowercase hex characters.
 */
package com.bribeza.base.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String encode(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // MD5 gives 16 bytes, which toHex turns into 32 characters.
            return toHex(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shared with HmacMD5 in this package; it gives two lowercase hex digits per byte.
     */
    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned before formatting: -1 becomes 255 and
            // prints as "ff", and 10 prints as "0a" because of the zero padding.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
