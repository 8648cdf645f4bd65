/*
 * Cache keys and key prefixes of the base library.
 */
package com.bribeza.base.cache;

public class CacheConstants {

    /** cache sharedPreferences key type in base func */
    public static final String KET_SPACE_SP_IMG_CACHE = "sp_key_img_cache_";

    /** set once the install info has reached the server */
    public static final String KEY_REPORT_INSTALL_INFO_SERVER_SUCCESSFUL = "sp_key_install_report_server_successful";

    /** set once the install info has been reported to Firebase */
    public static final String KEY_HAS_REPORT_INSTALL_INFO = "sp_key_install_has_report_install_info";
}
