/*
 * Holds the prefixes that namespace cache keys by store (file or sharedPreferences) and by feature
 * area. optCacheKey joins one of these prefixes with a caller's key. KEY_SPACE_SP_BASE reuses a
 * prefix inherited from CacheConstants instead of defining its own.
 */
package com.bribeza.base.cache;

import android.text.TextUtils;

import java.security.InvalidParameterException;

public class YoloCacheConstants extends CacheConstants {


    /**  cache key type file  */
    public static final String KEY_SPACE_TYPE_FILE = "file_key_";

    /** cache sharedPreferences key type in base func */
    public static final String KEY_SPACE_SP_BASE = KET_SPACE_SP_IMG_CACHE;

    /** cache sharedPreferences key type in common biz func */
    public static final String KEY_SPACE_SP_COMMON = "sp_key_common_";

    /** cache sharedPreferences key type in auth func */
    public static final String KEY_SPACE_SP_AUTH = "sp_key_auth_";

    /** cache sharedPreferences key type in app biz func */
    public static final String KEY_SPACE_SP_APP = "sp_key_app_";
    /** cache sharedPreferences key type in credit biz func */
    public static final String KEY_SPACE_SP_CREDIT = "sp_key_credit_";

    /** cache sharedPreferences key type in core biz func */
    public static final String KEY_SPACE_SP_CORE = "sp_key_core_";

    /**user info*/
    public static final String SP_KEY_AUTH_USER = "sp_key_auth_user";

    /**
     * Install has a prefix for both the file and the sharedPreferences store, so the same key
     * stays apart in each.
     */
    public static final String KET_SPACE_FILE_INSTALL = "file_key_install_";

    public static final String KET_SPACE_SP_INSTALL = "sp_key_install_";

    public static final String KET_SPACE_SP_INVITE = "sp_key_invite_";

    public static final String KEY_SPACE_FILE_CLOUD = "file_key_cloud_";

    /**
     * A null or empty prefix or key throws InvalidParameterException rather than producing a key
     * without a namespace.
     */
    public static String optCacheKey(final String key_prefix, final  String key) {
        if (TextUtils.isEmpty(key_prefix) || TextUtils.isEmpty(key))
            throw new InvalidParameterException();

        // For example, prefix sp_key_auth_ and key user give sp_key_auth_user, the same value as
        // SP_KEY_AUTH_USER.
        return key_prefix + key;
    }
}
