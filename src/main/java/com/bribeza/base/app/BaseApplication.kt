/*
 * Base Application of the library: keeps the application context in its companion, set in
 * onCreate, for the code that has no context of its own.
 */
package com.bribeza.base.app

import android.app.Application
import android.content.Context

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        lateinit var appContext: Context
    }
}
