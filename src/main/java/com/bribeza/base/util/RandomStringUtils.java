/*
 * Random strings of letters and digits, from a SecureRandom.
 */
package com.bribeza.base.util;

import java.security.SecureRandom;

public class RandomStringUtils {
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One generator, shared by every call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Draws count characters, each uniform over the 62-symbol alphabet through nextInt(62); zero
     * gives an empty string, and a negative count makes the StringBuilder constructor throw.
     */
    public static String randomAlphanumeric(int count) {
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }
}
