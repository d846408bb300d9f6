/*
 * Drives connecting and disconnecting the VPN from the main screen, and times each action around
 * an interstitial ad. connect() branches on Core.isConnected(). A connect probes the chosen
 * server, or a fetched list when auto, while an ad loads, then shows the ad and starts the VPN
 * service. A disconnect waits up to eight seconds for an ad, shows it and broadcasts a close
 * intent. The ad callback, both coroutines and the view helpers share the connectAd,
 * connectAttempted, connectRequested and connectSuccess flags, and mnView must be assigned before
 * any of them run.
 */
package app.connect.ui

import android.app.Dialog
import android.content.Intent
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import app.ads.loader.AdManager
import app.connect.ui.MainView
import app.geo.AnalyticsTracker
import app.ping.ConnectionManager
import app.server.list.ServerRepository
import app.vpn.Core
import app.vpn.d.ServiceConnection
import app.ui.ContentDialog
import ads.wrappers.base.AdCallback
import ads.wrappers.base.BaseAdWrapper
import ads.wrappers.base.NativeAdWrapperBase
import ads.wrappers.impl.InterstitialAdWrapper
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.tools.free.fast.privatevpn.App
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ConnectPresenter : ViewModel(), ServiceConnection.Callback, CoroutineScope {
    /**
     * MainScope runs on the main dispatcher, and coroutineContext delegates to it, so every launch
     * and async here shares one job that onCleared cancels.
     */
    private val coroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
    get() = coroutineScope.coroutineContext

    private val connectionManager = ConnectionManager()
    /**
     * Service callbacks are delivered through a Handler on the main looper.
     */
    val serviceConnection = ServiceConnection(Handler(Looper.getMainLooper()))
    /**
     * Set true by the connect branch and false by the disconnect branch; refreshStatus uses it to
     * choose between showStopped and only clearing the loading state.
     */
    private var connectRequested = false
    /**
     * Reset to false at the start of each connect, and set true by pingServer only when a server
     * reports a connection; it decides how showStopped looks and whether the service starts.
     */
    private var connectSuccess = false
    private var paused = false
    var dialog: Dialog? = null
    /**
     * Becomes true once a coroutine has passed its ad step, so an ad that loads after that point
     * is also put into the cache.
     */
    private var connectAttempted = false
    private var connectAd: BaseAdWrapper? = null

    private val connectAdCallback: AdCallback = object : AdCallback() {
        override fun onLoaded(wrapper: BaseAdWrapper?) {
            val adWrapper = wrapper ?: return
            // Ads that are not interstitials are dropped.
            if (adWrapper !is InterstitialAdWrapper) return
            // When startedCount is zero or less, the ad goes straight to the "connect" cache and
            // connectAd stays null, so the wait loops keep waiting.
            if (App.getInstance().startedCount <= 0) {
                AdManager.cacheAd("connect", adWrapper)
                return
            }
            connectAd = adWrapper
            // A late ad is still stored in connectAd, and it is also cached so it can be polled
            // later.
            if (connectAttempted) {
                AdManager.cacheAd("connect", adWrapper)
            }
        }

        override fun onFailed(msg: String) {
            // A load failure refreshes the view at once, while any coroutine that is waiting keeps
            // running.
            refreshStatus()
        }
    }

    val appSelector = SubappSelector()

    /** Lists the sub-apps in a content dialog: confirm reports true, any other close false. */
    inner class SubappSelector {
        fun showSubappDialog(list: ArrayList<*>, onResult: (Boolean) -> Unit) {
            var confirmed = false
            dialog = ContentDialog.`showContentDialog$default`(
                ContentDialog.instance, mnView.activity, list.joinToString("\n"),
                true, true, { confirmed = true }, null, 0
            ).apply { setOnDismissListener { onResult(confirmed) } }
        }
    }

    private fun refreshStatus() {
        if (connectRequested) {
            showStopped()
        } else {
            mnView.setLoading(false)
        }
    }

    override fun onServiceConnected(service: IShadowsocksService) {
        val state: BaseService.State = try {
            // The service reports its state as an ordinal into State.values(); if the binder is
            // dead, the state is treated as Idle.
            BaseService.State.values()[service.state]
        } catch (e: DeadObjectException) {
            BaseService.State.Idle
        }
        mnView.onStateChanged(state, true)
    }

    override fun onServiceDisconnected() {
    }

    override fun onBinderDied() {
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        // Only traffic for profile id 0 reaches the view.
        if (profileId == 0L) {
            mnView.updateTraffic(stats.txRate, stats.rxRate, stats.txTotal, stats.rxTotal)
        }
    }

    override fun trafficPersisted(profileId: Long) {
    }

    @JvmField
    var loading = false
    @JvmField
    var adLoadedAt = 0L
    @JvmField
    var busy = false
    /**
     * Every connect path and service callback reads this, so it must be set first; reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mnView: MainView
    @JvmField
    var homeNativeAd: NativeAdWrapperBase? = null

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        setViewState(state, false);
    }

    private fun setViewState(state: BaseService.State, loading: Boolean = false) {
        mnView.onStateChanged(state, loading)
    }

    private fun useCachedConnectAd() {
        // The cache is used only when no fresh ad has arrived for this attempt.
        if (connectAd == null) {
            val adWrapper = AdManager.pollAd("connect") ?: return
            // Each tracking callback records one event for the "connect" placement and returns
            // false.
            adWrapper.setOnShown(
                object : ActionCallback() {
                    override fun onCall(): Boolean {
                        AdManager.trackShown("connect")
                        return false
                    }
                })
            adWrapper.setOnClicked(object : ActionCallback() {
                override fun onCall(): Boolean {
                    AdManager.trackClicked("connect")
                    return false
                }
            })
            adWrapper.setOnDismissed(object : ActionCallback() {
                override fun onCall(): Boolean {
                    AdManager.trackDismissed("connect")
                    return false
                }
            })
            adWrapper.setOnReward(object : ActionCallback() {
                override fun onCall(): Boolean {
                    AdManager.trackReward("connect")
                    return false
                }
            })

            // Passing the ad through onLoaded applies the same filters: a non-interstitial is
            // dropped, startedCount <= 0 sends it back to the cache, and otherwise it becomes
            // connectAd.
            connectAdCallback.onLoaded(adWrapper)
        }
    }

    private fun loadConnectAd() {
        // Both flags are cleared before loading, so the wait loops and onLoaded treat the next ad
        // as belonging to this attempt.
        connectAd = null
        connectAttempted = false
        val context = App.getInstance()
        AdManager.loadAndShow(context, "connect", connectAdCallback,
            autoShow = true)
    }

    private fun startService() {
        Core.startVpnService()
    }

    private fun showStopped() {
        // After a successful probe the view stays in its loading state; otherwise the connection
        // is reset and shown as Stopped.
        if (connectSuccess) {
            mnView.setLoading(true)
        } else {
            mnView.resetConnection()
            setViewState(BaseService.State.Stopped)
        }
    }

    fun connect(server: ConnServerEntity) {
        AdManager.preload(App.getInstance(), "report")
        if (Core.isConnected()) {
            connectRequested = false
            setViewState(BaseService.State.Stopping)

            coroutineScope.launch(Dispatchers.Main) {
                loadConnectAd()
                // wait up to 8 seconds for an ad to arrive
                var counter = 0
                // Polls once a second, so it gives up after eight checks, about 8 s, or leaves
                // early when onLoaded sets connectAd.
                while (connectAd == null && counter < 8) {
                    delay(1000)
                    counter++
                }
                // If the activity is finishing, no ad is shown: the ad is cached and the current
                // service state is replayed through onServiceConnected. stopService is not reached
                // on this path.
                if (mnView.activity.finishRequested) {
                    connectAd?.let { wrapper ->
                        AdManager.cacheAd("connect", wrapper)
                    }
                    val service = serviceConnection.service
                    if (service != null) {
                        onServiceConnected(service)
                    }
                    return@launch
                }

                useCachedConnectAd()

                val wrapper = connectAd
                if (wrapper is InterstitialAdWrapper) {
                    val shown = wrapper.show(mnView.activity)
                    if (!shown) {
                        refreshStatus()
                    }
                } else {
                    refreshStatus()
                }
                // Marked only after the ad decision, so an ad that arrives during the wait is
                // shown rather than cached.
                connectAttempted = true
                stopService()
            }
        } else {
            connectRequested = true
            mnView.onStateChanged(BaseService.State.Connecting, false)
            val serverName: String = if (server.isAuto()) {
                "Auto"
            } else {
                server.cityName
            }
            AnalyticsTracker.instance.logEventWithParam("start_connect", "name", serverName)

            coroutineScope.launch(Dispatchers.Main) {
                connectSuccess = false
                loadConnectAd()
                // Converts nanoTime to milliseconds for the padding below.
                val start = System.nanoTime() / 1000000L
                val jobForServer = async {
                    // A probe that has not succeeded within 10 s yields null, which counts as
                    // false.
                    withTimeoutOrNull(10000) {
                        pingServer(server)
                    } ?: false
                }
                // The 2 s delay runs at the same time as the probe and is awaited only after a
                // success, so a success is never reported sooner than about 2 s after the start,
                // while a failure is not held.
                val jobFor2s = async(Dispatchers.Main) {
                    delay(2000)
                    true
                }
                val serverConnected = jobForServer.await()
                if (serverConnected) {
                    jobFor2s.await()
                }

                val duration = System.nanoTime() / 1000000L - start
                // With no ad yet, the wait is padded to 10 s in total. For example, a probe that
                // fails at 4000 ms waits 6000 ms more; an ad that arrives during the padding does
                // not shorten it.
                if (connectAd == null && duration < 10000) {
                    delay(10000 - duration)
                }
                if (mnView.activity.finishRequested) {
                    connectAd?.let { wrapper ->
                        AdManager.cacheAd("connect", wrapper)
                    }
                    val service = serviceConnection.service
                    if (service != null) {
                        onServiceConnected(service)
                    }
                    return@launch
                }

                useCachedConnectAd()

                val wrapper = connectAd
                if (wrapper is InterstitialAdWrapper) {
                    val shown = wrapper.show(mnView.activity)
                    if (!shown) {
                        showStopped()
                    }
                } else {
                    showStopped()
                }
                connectAttempted = true

                // The service starts only after the ad or the status has been shown.
                if (connectSuccess) {
                    AnalyticsTracker.instance.logEvent("connect_success")
                    startService()
                }
            }
        }
    }

    private suspend fun pingServer(server: ConnServerEntity): Boolean {
        // connectSuccess is written only when the continuation resumes; on a timeout it keeps the
        // false set at the start of connect.
        connectSuccess = if (server.isAuto()) {
            suspendCancellableCoroutine { cont ->
                ServerRepository
                    .fetchServers({ list -> connectionManager.connect(list, object : ConnectionManager.ConnectCallback() {
                        override fun onConnect() {
                            // The guard keeps a second onConnect from resuming the continuation
                            // twice.
                            if (!cont.isCompleted) {
                                cont.resume(true)
                            }
                        }
                    }) }, 6000)
            }
        } else {
            // The continuation only ever resumes with true; an unreachable server leaves it
            // suspended until withTimeoutOrNull in connect cancels it.
            suspendCancellableCoroutine { cont ->
                connectionManager.connect(arrayListOf(server), object : ConnectionManager.ConnectCallback(){
                    override fun onConnect(){
                        if (!cont.isCompleted){
                            cont.resume(true)
                        }
                    }
                })
            }
        }
        return connectSuccess
    }

    private fun stopService() {
        // Asks the running service to close through a broadcast instead of a direct call.
        Core.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE"))
    }

    override fun onCleared() {
        // Cancels any pending connect or disconnect coroutine, so an attempt still in progress
        // never reaches startService or stopService.
        coroutineScope.cancel()
    }
}
