/*
 * Server settings as the request code reads them; each comes from BaseConfig, which the
 * Application fills before any request is made.
 */
package com.bribeza.base.network.constants;

import com.bribeza.base.app.BaseConfig;

public class ServerConfigConstants {
    public static final String AUTHORIZATION_HMAC_MD5_KEY = BaseConfig.INSTANCE.getAuthorizationHmacMd5Key();
}
