/*
 * Configures the app process at startup: onCreate brings up Stetho, Koin with locaAppModules, Rx
 * assembly tracking, a Timber tree feeding CrashlyticsTimber, LeakCanary and Mobile Ads. MultiDex
 * is installed earlier, from attachBaseContext. The companion object holds mutable process-wide
 * game and championship references.
 */
package com.vallenex

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.util.Log
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.facebook.stetho.Stetho
import com.google.android.gms.ads.MobileAds
import com.vallenex.di.locaAppModules
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.Game
import com.vallenex.utils.CrashlyticsTimber
import com.squareup.leakcanary.LeakCanary
import org.koin.android.ext.android.startKoin
import timber.log.Timber

class LocaApp : MultiDexApplication() {
    companion object {
        /**
         * Shared across the whole process and null until assigned.
         */
        var games: ArrayList<Game>? = null
        var game: Game?  = null
        var championship: Championship? = null
    }

    private class CrashReportingTree : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Verbose and debug logs are dropped, so only info and higher levels reach the crash
            // log.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }

            CrashlyticsTimber.log(priority, tag.orEmpty(), message)

            // A throwable is reported only at error or warning level; other levels keep just the
            // message.
            if (t != null) {
                if (priority == Log.ERROR) {
                    CrashlyticsTimber.logError(t)
                } else if (priority == Log.WARN) {
                    CrashlyticsTimber.logWarning(t)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Stetho.initializeWithDefaults(this)
        startKoin(this, locaAppModules)
        RxJava2Debug.enableRxJava2AssemblyTracking(arrayOf("com.vallenex"))
        Timber.plant(CrashReportingTree())
        LeakCanary.install(this)
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
