/*
 * Runs the ad flow end to end under Robolectric. Each test writes a config file that the remote
 * config fetch serves, activates it and drops the parsed ad config, then drives AdManager or a
 * screen and checks what comes out. Rec records what a caller hears, Spy sits on an interstitial's
 * SDK callback to see show and dismiss, and Host supplies the app, activity launch and looper
 * idling. reset and restore wrap every test with an empty config, no failing unit ids and an empty
 * ad cache, because AdManager, the config objects and the cache live for the whole JVM.
 */
package app.ads.loader

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ads.wrappers.AdConfigManager
import ads.wrappers.base.AdCallback
import ads.config.ConfigId
import ads.wrappers.base.BaseAdWrapper
import ads.wrappers.impl.BannerAdWrapper
import ads.wrappers.impl.InterstitialAdWrapper
import ads.wrappers.impl.NativeAdWrapper
import androidx.lifecycle.ViewModelProvider
import app.config.store.ConfigStore
import app.config.store.RemoteConfigManager
import app.connect.ui.ConnectPresenter
import app.geo.ServerRouteCache
import app.vpn.Core
import app.vpn.profile.Profile
import com.github.shadowsocks.bg.BaseService.State
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.MediaView
import com.google.gson.Gson
import com.tools.free.fast.privatevpn.R
import com.tools.free.fast.privatevpn.ResetAction
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import com.tools.free.fast.privatevpn.ui.main.MainActivity
import com.tools.free.fast.privatevpn.ui.others.ResultActivity
import com.tools.free.fast.privatevpn.ui.server.SplashActivity
import com.tools.free.fast.privatevpn.widget.NativeAdView
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testsupport.Host
import com.google.android.gms.ads.nativead.NativeAdView as GmsNativeAdView

/** The ad placements, from the remote "ad_config" value to the screens that show them. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * Records every callback instead of acting on it; ads and fails keep their order, so a test
     * can check which ad arrived and that no failure came.
     */
    private class Rec : AdCallback() {
        val ads = ArrayList<BaseAdWrapper?>()
        val fails = ArrayList<String>()
        var shown = 0
        var closed = 0
        override fun onLoaded(ad: BaseAdWrapper?) { ads += ad }
        override fun onFailed(msg: String) { fails += msg }
        override fun onShown() { shown++ }
        override fun onClosed() { closed++ }
    }

    /** Sits between the interstitial SDK ad and the app's callback: sees what the SDK reports. */
    private class Spy(val ad: BaseAdWrapper?) : FullScreenContentCallback() {
        /**
         * Only an interstitial wrapper can be spied on; any other ad makes this cast throw.
         */
        private val sdk = (ad as InterstitialAdWrapper).interstitialAd
        private val inner = sdk.fullScreenContentCallback
        var shown = false
        var dismissed = false
        /**
         * Installed after the app's own callback was read, so the spy sees each event first and
         * then passes it on.
         */
        init { sdk.fullScreenContentCallback = this }
        override fun onAdShowedFullScreenContent() { shown = true; inner.onAdShowedFullScreenContent() }
        override fun onAdDismissedFullScreenContent() { dismissed = true; inner.onAdDismissedFullScreenContent() }
    }

    /** Places as "placement" to "unitId:type:priority,..."; only writes what the next fetch serves. */
    private fun writeConfig(vararg places: Pair<String, String>) {
        // Example: "p" to "a:ins:1,b:ins:3" gives
        // {"adPlacement":"p","ids":[{"id":"a","type":"ins","platform":"admob","priority":1},{"id":"b","type":"ins","platform":"admob","priority":3}]}.
        // With no places the ads array is empty.
        val ads = places.joinToString(",") { (pos, ids) ->
            """{"adPlacement":"$pos","ids":[""" + ids.split(",").joinToString(",") {
                val (id, type, prio) = it.split(":")
                """{"id":"$id","type":"$type","platform":"admob","priority":$prio}"""
            } + "]}"
        }
        // The ad config is stored as a string under ad_config, JSON inside JSON, as the parser
        // reads it.
        File(Host.app.filesDir, "remote_config.json")
            .writeText(JSONObject().put("ad_config", """{"ads":[$ads]}""").toString())
    }

    private fun setConfig(vararg places: Pair<String, String>) {
        writeConfig(*places)
        // Order matters: fetch and activate, idle the looper so the fetch completes, then init
        // drops the parsed cache so the next load parses the new value.
        RemoteConfigManager.remoteConfig.fetchAndActivate()
        idle()
        AdConfigManager.instance.init()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns once the caller has an ad or a failure; idleUntil runs the looper until then.
     */
    private fun load(pos: String, cb: Rec = Rec()): Rec {
        AdManager.loadAndShow(Host.app, pos, cb)
        Host.idleUntil { cb.ads.isNotEmpty() || cb.fails.isNotEmpty() }
        return cb
    }

    /**
     * A cache-only call answers at once, from the cache or with a failure, so no wait follows it.
     */
    private fun cacheOnly(pos: String) = Rec().also { AdManager.loadAndShow(Host.app, pos, it, cacheOnly = true) }

    /**
     * pollAd removes the ad, so it goes straight back and looking does not consume it.
     */
    private fun peek(pos: String) = AdManager.pollAd(pos)?.also { AdManager.cacheAd(pos, it) }

    private fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    /** The result screen as a connect leaves it: a saved profile. */
    private fun openResult(): ResultActivity {
        Core.saveProfile(Profile().apply { name = "Local-01"; host = "127.0.0.1"; remotePort = 8388 })
        return Host.launch(ResultActivity::class.java)
    }

    private fun drain() {
        // Polls each placement these tests use until it is empty, so no ad from one test reaches
        // the next.
        for (p in listOf("p", "start", "home", "report", "connect", "tool")) do { val ad = AdManager.pollAd(p) } while (ad != null)
    }

    @Before
    fun reset() {
        MobileAds.failingUnitIds.clear()
        MainActivity.rewardPending = false
        // An empty config leaves every placement without ids until a test sets its own.
        setConfig()
        drain()
    }

    /** Leaves the JVM's objects as other test classes expect them: no fetched values, no cached ads. */
    @After
    fun restore() {
        // Writing {} and fetching again removes the ad_config value this class served.
        File(Host.app.filesDir, "remote_config.json").writeText("{}")
        RemoteConfigManager.remoteConfig.fetchAndActivate()
        AdConfigManager.instance.init()
        MobileAds.failingUnitIds.clear()
        drain()
    }

    @Test
    fun idsAreTriedHighestPriorityFirstAndAFailingIdFallsThrough() {
        // By priority the ids run b (3), c (2), a (1); b fails, so c is the ad delivered and no
        // failure is reported.
        setConfig("p" to "a:ins:1,b:ins:3,c:ins:2")
        MobileAds.failingUnitIds += "b"
        val cb = load("p")
        assertEquals(listOf("c"), cb.ads.map { it!!.config.id })
        assertTrue(cb.ads[0] is InterstitialAdWrapper)
        assertTrue(cb.fails.isEmpty())
    }

    @Test
    fun failuresAreReported() {
        setConfig("p" to "a:nav:2,b:ins:1")
        MobileAds.failingUnitIds += listOf("a", "b")
        // Three cases with three messages: an unknown placement, a cache-only call on an empty
        // cache, and a placement whose ids all fail.
        assertEquals(listOf("Config is null"), load("q").fails)
        assertEquals(listOf("No Cache"), cacheOnly("p").fails)
        assertEquals(listOf("No ids config"), load("p").fails)
    }

    @Test
    fun aRewardIdWithTheAppContextMovesOnToTheNextId() {
        // Priority puts the reward id first; with the app context it is passed over and the
        // interstitial i is delivered.
        setConfig("p" to "r:reward:2,i:ins:1")
        assertEquals(listOf("i"), load("p").ads.map { it!!.config.id })
    }

    @Test
    fun aBannerHandsItselfOnAndADestroyedBannerReportsNoImpression() {
        // The banner's SDK listener is driven directly: onAdLoaded hands the wrapper itself to
        // onLoaded.
        val banner = BannerAdWrapper("p", ConfigId("x", "ban", "admob", 1))
        var loaded: BaseAdWrapper? = null
        banner.onLoaded = { loaded = it }
        banner.adListener.onAdLoaded()
        assertSame(banner, loaded)

        setConfig("p" to "b:ban:1")
        val cb = load("p")
        val ad = cb.ads.single() as BannerAdWrapper
        // Destroyed before it is attached, the banner then reports no shown event when its view is
        // laid out.
        ad.destroy()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.setContentView(ad.adView)
        idle()
        assertEquals(0, cb.shown)
    }

    @Test
    fun preloadFillsTheCacheOnceAndTheNextCallerGetsTheCachedAdAndItsEvents() {
        setConfig("p" to "a:ins:1")
        AdManager.preload(Host.app, "p")
        assertTrue(Host.idleUntil { peek("p") != null })
        // A second preload while the cache already holds an ad; the wait gives any extra load a
        // second to land before the checks.
        AdManager.preload(Host.app, "p")
        Host.idleUntil(1000) { false }

        val cb = Rec()
        AdManager.loadAndShow(Host.app, "p", cb)
        assertEquals(1, cb.ads.size) // at once, from the cache
        // The one cached ad went to cb, so the cache is empty again and the second preload added
        // nothing.
        assertEquals(listOf("No Cache"), cacheOnly("p").fails)

        (cb.ads[0] as InterstitialAdWrapper).show(Robolectric.buildActivity(Activity::class.java).get())
        // The cached ad's close and shown events still reach the caller that took it.
        assertTrue(Host.idleUntil { cb.closed == 1 })
        assertEquals(1, cb.shown)
    }

    @Test
    fun aLaterAdOfADeliveredCallerIsCachedAndTheCacheGivesHighestPriorityFirst() {
        setConfig("p" to "lo:ins:1,hi:ins:3")
        MobileAds.failingUnitIds += "hi"
        val cb = load("p")
        MobileAds.failingUnitIds.clear()
        // cb was already delivered to, so the ad loaded now goes to the cache, not to cb.
        AdManager.loadAndShow(Host.app, "p", cb) // same caller: "hi" loads
        AdManager.cacheAd("p", cb.ads[0]) // its unshown "lo" is put back first
        idle()
        assertEquals(listOf("lo"), cb.ads.map { it!!.config.id })
        // Although lo went back into the cache before hi arrived, polling gives hi (priority 3)
        // first and lo (priority 1) after.
        assertEquals("hi", AdManager.pollAd("p")!!.config.id)
        assertEquals("lo", AdManager.pollAd("p")!!.config.id)
    }

    @Test
    fun pausedSplashCachesTheStartAdAndTheNextSplashShowsItThenOpensMain() {
        setConfig("start" to "s:ins:1")
        // left while its ad loads: the answer comes after onPause
        Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().pause()
        // The paused splash did not show its start ad; the ad waits in the cache.
        assertTrue(Host.idleUntil { peek("start") != null })
        // The spy wraps the cached ad before the next splash takes it, so that splash's show and
        // dismiss are seen.
        val spy = Spy(peek("start"))

        val splash = Host.launch(SplashActivity::class.java)
        var next: Intent? = null
        assertTrue(Host.idleUntil { next = nextStarted(splash); next != null })
        assertTrue(spy.shown && spy.dismissed)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashBackToAppOnlyFinishesWhenTheAdCloses() {
        setConfig("start" to "s:ins:1")
        ShadowChoreographer.setPaused(true) // the 10 s progress moves only with the clock
        val t0 = SystemClock.uptimeMillis()
        // key_back_app marks a return to the app: the splash ends when its ad closes and opens no
        // other screen.
        val intent = Intent(Host.app, SplashActivity::class.java).putExtra("key_back_app", true)
        val splash = Host.launch(SplashActivity::class.java, intent)
        assertTrue(Host.idleUntil { splash.isFinishing })
        assertTrue(SystemClock.uptimeMillis() < t0 + 10_000) // the closed ad, not the fallback
        assertNull(nextStarted(splash))
    }

    @Test
    fun splashLoadFailureOpensMainOnce() {
        setConfig("start" to "s:ins:1")
        MobileAds.failingUnitIds += "s"
        ShadowChoreographer.setPaused(true) // the 10 s progress moves only with the clock
        val t0 = SystemClock.uptimeMillis()
        val splash = Host.launch(SplashActivity::class.java)
        var next: Intent? = null
        assertTrue(Host.idleUntil { next = nextStarted(splash); next != null })
        assertTrue(SystemClock.uptimeMillis() < t0 + 10_000) // the failure, not the 10 s fallback
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The clock is run past 11 s so the 10 s progress has ended before the check below.
        assertTrue(Host.idleUntil { SystemClock.uptimeMillis() > t0 + 11_000 })
        assertNull(nextStarted(splash)) // not again when the progress ends
    }

    @Test
    fun resultBindsTheReportNativeAdIntoTheNativeAdView() {
        setConfig("report" to "r:nav:1")
        val result = openResult()
        // The wait ends once the result screen holds its ad in disposable.
        assertTrue(Host.idleUntil { result.disposable != null })
        val ad = (result.disposable as NativeAdWrapper).nativeAd!!
        val view = result.findViewById<NativeAdView>(R.id.native_ad)
        assertEquals(View.VISIBLE, view.visibility)
        // The app's NativeAdView holds the SDK view as its first child; the same native ad object
        // must be set on it and each asset copied into its own view.
        assertSame(ad, (view.getChildAt(0) as GmsNativeAdView).nativeAd)
        assertSame(ad.icon.drawable, result.findViewById<ImageView>(R.id.ad_icon).drawable)
        assertEquals(ad.headline, result.findViewById<TextView>(R.id.ad_headline).text.toString())
        assertEquals(ad.body, result.findViewById<TextView>(R.id.ad_body).text.toString())
        assertSame(ad.mediaContent, result.findViewById<MediaView>(R.id.ad_media_view).mediaContent)
        assertEquals(ad.callToAction, result.findViewById<TextView>(R.id.ad_call_to_action).text.toString())
        // The banner container stays hidden while a native ad shows.
        assertEquals(View.GONE, result.findViewById<View>(R.id.ad_container).visibility)
    }

    @Test
    fun resultPutsABannerIntoTheBannerContainer() {
        // Two banner ids with b1 ranked higher; the check is only that some banner view lands in
        // the container and the native view is hidden.
        setConfig("report" to "b1:ban:2,b2:ban:1")
        val result = openResult()
        val box = result.findViewById<FrameLayout>(R.id.ad_container)
        assertTrue(Host.idleUntil { box.childCount > 0 })
        assertTrue(box.getChildAt(0) is AdView)
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(View.GONE, result.findViewById<View>(R.id.native_ad).visibility)
    }

    @Test
    fun mainShowsTheHomeNativeAdThroughMainAdCallback() {
        setConfig("home" to "h:nav:1")
        val main = Host.launch(MainActivity::class.java)
        shadowOf(Host.app).clearStartedServices()
        val presenter = ViewModelProvider(main).get(ConnectPresenter::class.java)
        // The home ad is loaded by MainActivity's onCreate and reaches the presenter through
        // MainAdCallback.
        assertTrue(Host.idleUntil { presenter.homeNativeAd != null })
        val ad = (presenter.homeNativeAd as NativeAdWrapper).nativeAd!!
        assertEquals(ad.headline, main.findViewById<TextView>(R.id.ad_headline).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.banner_container).visibility)
        assertTrue(presenter.busy) // the impression reached MainAdCallback.onShown
    }

    @Test
    fun connectFlowShowsTheConnectInterstitial() {
        // Resets the shared Core state, which lives across tests, before the connect runs.
        Core.state = State.Idle
        Core.profileFile.delete()
        setConfig("connect" to "c:ins:1")
        val spy = Spy(load("connect").ads.single())
        AdManager.cacheAd("connect", spy.ad) // as the splash's preload leaves it
        val store = ConfigStore.getInstance()
        val local = ConnServerEntity(false, "US", "America", "Local-01", "127.0.0.1", 8388, "secret", "aes-256-gcm")
        // A local server is saved as the chosen one and the guide is marked done, so MainActivity
        // starts on this server without the first-open guide.
        store.store!!.encode(store.cachedServerKey, Gson().toJson(local))
        store.store!!.encode(store.firstOpenGuideKey, true)
        val main = Host.launch(MainActivity::class.java)
        shadowOf(Host.app).clearStartedServices()

        main.launchConnect()
        // The connect interstitial shows only after the flow's earlier steps, so this wait is
        // longer than the others.
        assertTrue(Host.idleUntil(20000, 10) { spy.dismissed })
        assertTrue(spy.shown)
        // The connect's route read saves a profile again 4 s after its ping: let it end here,
        // not inside a later test that saves a profile of its own.
        Host.idleUntil(6000) { ServerRouteCache.instance.loaded.get() }
    }

    @Test
    fun backFromServerListShowsTheToolAd() {
        setConfig("tool" to "t:ins:1")
        val spy = Spy(load("tool").ads.single())
        AdManager.cacheAd("tool", spy.ad) // as the server list's preload leaves it
        // setup runs create through resume, so onCreate's home load runs too and fails on the
        // unset placement; only the tool ad is watched.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Host.app).clearStartedServices()

        MainActivity.rewardPending = true
        // rewardPending is read in onResume, so a pause and resume is what triggers the tool ad.
        controller.pause().resume()
        assertTrue(Host.idleUntil { spy.dismissed })
        assertTrue(spy.shown)
        assertFalse(MainActivity.rewardPending)
    }

    @Test
    fun aFetchedConfigReachesTheNextLoadThroughResetAction() {
        setConfig("p" to "old:ins:1")
        assertEquals("old", load("p").ads.single()!!.config.id)
        // Only the file changes here, with no init() call, so the new id can reach the load only
        // through ResetAction.
        writeConfig("p" to "new:ins:1")
        RemoteConfigManager.initRemoteConfig(ResetAction)
        idle()
        // Loading "new" shows that the parsed config was dropped and read again after the fetch.
        assertEquals("new", load("p").ads.single()!!.config.id)
    }
}
