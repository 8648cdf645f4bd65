/*
 * Header names and the server's endpoints. Every URL is built on BaseConfig.baseUrl when it is
 * read, so it follows that setting.
 */
package com.bribeza.base.network.constants

import com.bribeza.base.app.BaseConfig

object HttpUrlConstants {
    /** carries the IV of an encrypted body, both ways */
    const val HEADER_YOLO_AUTH = "yolo-auth"

    /** the HmacMD5 signature of the body */
    const val HEADER_COMMON_AUTH = "common-auth"

    const val HEADER_X_TOKEN = "x-token"

    /** the token of the common-key requests, the same for every app */
    const val X_TOKEN_KEY = "common"

    val SIGN_IN_BY_VISITOR get() = BaseConfig.baseUrl + "/api/auth/visitor"

    val IS_APP_ENABLE get() = BaseConfig.baseUrl + "/api/app/enable"

    val GODDO_BLOCK_WHITE_LIST get() = BaseConfig.baseUrl + "/api/goddo/block/whitelist"

    @JvmStatic
    val REPORT_INSTALL_INFO get() = BaseConfig.baseUrl + "/api/report/install"

    @JvmStatic
    val REPORT_FIRST_OPEN get() = BaseConfig.baseUrl + "/api/report/first_open"
}
