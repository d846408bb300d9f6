/*
 * Sets up the application process: storage, config migration and notification channels, then, in
 * the main process only, a geolocation lookup, ad SDKs, remote config and the server list fetch.
 * An inner lifecycle tracker counts started activities to detect a return from the background. On
 * such a return it opens SplashActivity with "key_back_app" set, unless a splash or ad screen is
 * already showing. Ad and splash screens left in the background are finished after a delay, and
 * any later activity start cancels that pending finish.
 */
package com.tools.free.fast.privatevpn

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.core.content.ContextCompat
import app.config.store.RemoteConfigManager
import app.geo.GeoIpClient
import app.geo.IpApiCoHandler
import app.geo.IpApiComHandler
import app.server.list.ServerRepository
import app.vpn.Core
import app.vpn.R
import app.vpn.config.RuleFile
import app.vpn.utils.FastOpenSupport
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.AudienceNetworkAds
import com.free.tools.mylibrary.BaseApplication
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tencent.mmkv.MMKV
import com.tools.free.fast.privatevpn.ui.main.MainActivity
import com.tools.free.fast.privatevpn.ui.server.SplashActivity
import java.lang.ref.WeakReference
import java.net.NetworkInterface
import java.util.Collections
import java.util.Enumeration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class App : BaseApplication() {

    companion object {
        //singleton
        @JvmStatic
        lateinit var ins: App

        /**
         * Returns the instance stored by onCreate; calling it before onCreate runs throws, because
         * ins is lateinit.
         */
        @JvmStatic
        fun getInstance(): App = ins
    }

    /**
     * Prints the stack trace and records the throwable as a non-fatal in Crashlytics.
     */
    override fun reportCrash(e: Throwable) {
        e.printStackTrace()

        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun onCreate() {
        super.onCreate()
        ins = this
        MMKV.initialize(this)
        Core.init(this, MainActivity::class)

        // On API 24+, moves "config.db" into Core.deviceStorage and copies the custom-rules file
        // from this context's location to the default one. The old file is deleted only after the
        // write, and the copy is skipped when the old file can't be read.
        if (Build.VERSION.SDK_INT >= 24) {
            Core.deviceStorage.moveDatabaseFrom(this, "config.db")
            val oldRules = RuleFile.getFile("custom-rules", this)
            if (oldRules.canRead()) {
                RuleFile.getFile("custom-rules").writeText(oldRules.readText())
                oldRules.delete()
            }
        }
        // runBlocking keeps onCreate waiting on the main thread until enable finishes.
        if (!FastOpenSupport.isEnabled()) {
            runBlocking { FastOpenSupport.enable() }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.getSystemService(Core.app, NotificationManager::class.java)!!.apply {
                // On P and later the VPN channel uses IMPORTANCE_MIN; below P all three channels
                // are LOW.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    createNotificationChannels(
                        arrayOf(
                            NotificationChannel(
                                "service-vpn",
                                Core.app.getText(R.string.service_vpn),
                                NotificationManager.IMPORTANCE_MIN
                            ), NotificationChannel(
                                "service-proxy",
                                Core.app.getText(R.string.service_proxy),
                                NotificationManager.IMPORTANCE_LOW
                            ), NotificationChannel(
                                "service-transproxy",
                                Core.app.getText(R.string.service_transproxy),
                                NotificationManager.IMPORTANCE_LOW
                            )
                        ).toList()
                    )
                } else {
                    createNotificationChannels(
                        arrayOf(
                            NotificationChannel(
                                "service-vpn",
                                Core.app.getText(R.string.service_vpn),
                                NotificationManager.IMPORTANCE_LOW
                            ), NotificationChannel(
                                "service-proxy",
                                Core.app.getText(R.string.service_proxy),
                                NotificationManager.IMPORTANCE_LOW
                            ), NotificationChannel(
                                "service-transproxy",
                                Core.app.getText(R.string.service_transproxy),
                                NotificationManager.IMPORTANCE_LOW
                            )
                        ).toList()
                    )
                }
                deleteNotificationChannel("service-nat")
            }
        }

        val currentPid = Process.myPid()
        val activityManager =
            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        val processInfoList = activityManager.runningAppProcesses
        var mainProcessName: String? = null
        mainProcessName = processInfoList?.firstOrNull { it.pid == currentPid }?.processName
        // Everything below runs only in the main process. If runningAppProcesses is null or has no
        // entry for this pid, the name is null and onCreate returns here too.
        if (mainProcessName != packageName) {
            return
        }

        // init geoip & ads
        val geoIpClient = GeoIpClient.instance
        // Set to true when an up interface named tun0 or ppp0 has addresses, meaning a tunnel is
        // already active. Any exception leaves it false, so the lookup still runs.
        var isConnected = false
        try {
            val interfaces: Enumeration<NetworkInterface>? = NetworkInterface.getNetworkInterfaces()
            interfaces?.let { enumeration: Enumeration<NetworkInterface> ->
                isConnected = Collections.list(enumeration).any { networkInterface ->
                    networkInterface.isUp && networkInterface.interfaceAddresses.isNotEmpty() && (networkInterface.name == "tun0" || networkInterface.name == "ppp0")
                }
            }
        } catch (ex: Exception) {
        }

        if (!isConnected) {
            val ipApiCo = IpApiCoHandler(geoIpClient)
            val ipApiCom = IpApiComHandler(geoIpClient)
            GlobalScope.launch(Dispatchers.IO) {
                geoIpClient.fetch(ipApiCo, ipApiCom)
            }
        }
        MobileAds.initialize(this)
        AudienceNetworkAds.initialize(this)

        RemoteConfigManager.initRemoteConfig(ResetAction)

        ServerRepository.fetchServers(ListCallback, 8000)

        registerActivityLifecycleCallbacks(ActivityTracker())
    }

    /**
     * Number of activities currently started; 0 or less means the app is in the background.
     */
    var startedCount = 0
        private set
    /**
     * Weak, so the app object doesn't keep a stopped activity alive; the delayed check in
     * onActivityStarted reads it.
     */
    private var currentActivity: WeakReference<Activity?>? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Pending delayed finish of an ad or splash screen; only the most recent job is kept.
     */
    private var splashJob: Job? = null

    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {

        /**
         * Time of the last drop to zero started activities. It stays 0 until the app first goes to
         * the background, so no splash is shown on a cold start.
         */
        var stoppedAt = 0L

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            // A new start means the app is visible again, so the pending finish and any earlier
            // delayed splash check are dropped.
            splashJob?.cancel()
            mainHandler.removeCallbacksAndMessages(null)

            currentActivity = WeakReference<Activity?>(activity)
            // Checked before the increment. For example, pressing home on MainActivity drops
            // startedCount from 1 to 0 and sets stoppedAt; on return this start sees 0, posts the
            // check, then raises the count to 1.
            if (stoppedAt != 0L && startedCount <= 0) {
                // After 80 ms, reads the most recently started activity and opens SplashActivity
                // from it with key_back_app set, unless that activity is a splash or ad screen.
                mainHandler.postDelayed({
                    val currentActivity = this@App.currentActivity?.get()

                    if (currentActivity !is SplashActivity
                        && currentActivity !is AdActivity
                        && currentActivity !is AudienceNetworkActivity
                    ) {
                        val intent = Intent(activity, SplashActivity::class.java)
                        intent.putExtra("key_back_app", true)
                        activity.startActivity(intent)
                    }
                }, 80)
            }

            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            if (--startedCount <= 0) {
                stoppedAt = System.currentTimeMillis()
            }

            // Ad and splash screens left behind when the app goes to the background are finished
            // after 2000 ms; onActivityStarted cancels this job if the app comes back first.
            if (
                activity is AdActivity
                || activity is AudienceNetworkActivity
                || activity is SplashActivity
            ) {
                splashJob = GlobalScope.launch {
                    delay(2000)
                    // Re-checks after the delay that the app is still in the background and the
                    // activity isn't already finishing.
                    if (startedCount <= 0 && !activity.isFinishing) {
                        activity.finish()
                    }
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
