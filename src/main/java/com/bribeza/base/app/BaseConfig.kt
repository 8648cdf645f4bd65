/*
 * Holds app-wide settings in a singleton that init fills once at startup. Most fields can be read
 * anywhere but changed only through init or initRequestServerErrorConfig, while baseUrl, uid and
 * token stay publicly writable. The Adjust token arrives Base64-encoded and encrypted. It is
 * decoded and decrypted on the IO dispatcher, so adJustToken keeps its empty default until that
 * coroutine finishes, and after it when the token does not decrypt.
 */
package com.bribeza.base.app

import android.util.Base64
import com.bribeza.base.R
import com.bribeza.base.cipher.CipherManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Global Configuration Initialization
 */
object BaseConfig {
    /**
     * The HMAC-MD5 Secret Key
     */
    lateinit var authorizationHmacMd5Key: String
        private set

    /**
     * The X-Token Key
     */
    lateinit var xToken: String
        private set

    /**
     * The Res Id of the cipher key image
     */
    var cipherKeyImageRes: Int = 0
        private set

    /**
     * HTTP URL The Base URL
     */
    lateinit var baseUrl: String

    /**
     * Channel
     */
    var channel: String = "gp"
        private set

    var adJustToken: String = ""
        private set

    var appsflyerKey: String = ""
        private set

    var aliasRawKey: Int = R.raw.zz123
        private set

    var needShowServerRequestError: Boolean? = false
        private set

    var uid:String=""

    var token:String=""

    /**
     * Must run before any lateinit field is read; reading authorizationHmacMd5Key, xToken or
     * baseUrl earlier makes Kotlin throw UninitializedPropertyAccessException.
     */
    fun init(authorizationHmacMd5Key: String, xToken: String, cipherKeyImageRes: Int, baseUrl: String, channel: String, encryptAdJustToken:String, appsflyerKey: String, aliasRawKey: Int) {
        this.authorizationHmacMd5Key = authorizationHmacMd5Key
        this.xToken = xToken
        this.cipherKeyImageRes = cipherKeyImageRes
        this.baseUrl = baseUrl
        this.channel = channel
        this.appsflyerKey=appsflyerKey
        this.aliasRawKey = aliasRawKey

        // Decrypt the Base64-encoded Adjust token off the main thread
        GlobalScope.launch(Dispatchers.IO) {
            // The IV comes from CipherManager.generateGeneralIv with the application context, so
            // BaseApplication.appContext must already be set when init is called.
            adJustToken=CipherManager.decrypt(BaseApplication.appContext,CipherManager.generateGeneralIv(BaseApplication.appContext),Base64.decode(encryptAdJustToken.toByteArray(),Base64.DEFAULT))?:""
        }

    }

    /**
     * The flag is nullable but starts as false, and only this setter changes it after startup.
     */
    fun initRequestServerErrorConfig(needShow:Boolean){
        this.needShowServerRequestError=needShow
    }
}
