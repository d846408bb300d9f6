package com.free.tools.mylibrary

import android.app.Application

/**
 * Application base: an uncaught exception on any thread goes to [reportCrash] before the
 * previous handler ends the process.
 */
open class BaseApplication : Application() {

    open fun reportCrash(e: Throwable) {
    }

    override fun onCreate() {
        super.onCreate()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            reportCrash(e)
            previous?.uncaughtException(thread, e)
        }
    }
}
