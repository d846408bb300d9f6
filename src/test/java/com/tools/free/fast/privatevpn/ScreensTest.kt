/*
 * Robolectric tests that drive the app's activities, dialogs, a fragment and its config and geo
 * services, then check what they show, store and log. Before each test, reset() puts the shared
 * state these tests read back to a known start: no server list, no pending reward, the VPN state
 * Idle, an empty cached server, the first-open guide marked as seen, an empty user country, and
 * empty analytics records. Tests that need another start, such as a cached server or a visible
 * guide, write it before launching MainActivity. Host launches the screens and steps the main
 * looper.
 */
package com.tools.free.fast.privatevpn

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import ads.config.ConfigId
import ads.wrappers.impl.InterstitialAdWrapper
import app.ads.loader.AdManager
import app.config.store.ConfigStore
import app.config.store.ConnServerEntityToken
import app.config.store.RemoteConfigManager
import app.geo.GeoIpClient
import app.geo.IpApiCoHandler
import app.geo.IpApiComHandler
import app.server.list.ServerRepository
import app.ui.ContentDialog
import app.vpn.Core
import app.vpn.profile.Profile
import com.github.shadowsocks.bg.BaseService.State
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import com.tools.free.fast.privatevpn.ui.main.MainActivity
import com.tools.free.fast.privatevpn.ui.others.ResultActivity
import com.tools.free.fast.privatevpn.ui.others.WebActivity
import com.tools.free.fast.privatevpn.ui.server.ServersActivity
import com.tools.free.fast.privatevpn.ui.server.SplashActivity
import com.tools.free.fast.privatevpn.ui.slideshow.SlideshowFragment
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Host

/** The screens and the services behind them, through the app's own code as the program joins it. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val store = ConfigStore.getInstance()
    /**
     * A getter rather than a stored value, so each use reads whatever store the ConfigStore holds
     * at that moment; the !! fails the test if it holds none.
     */
    private val mmkv get() = store.store!!
    private val analytics get() = FirebaseAnalytics.getInstance(Host.app)
    /**
     * A server on the loopback address, cached as the chosen server in the guide test.
     */
    private val local = ConnServerEntity(false, "US", "America", "Local-01", "127.0.0.1", 8388, "secret", "aes-256-gcm")

    @Before
    fun reset() {
        ServerRepository.servers = null
        MainActivity.rewardPending = false
        Core.state = State.Idle
        // An empty cached server makes MainActivity show "Auto" with the default flag, as the
        // server test checks first.
        mmkv.encode(store.cachedServerKey, "")
        // true keeps the first-open guide hidden; the guide test writes false to show it, and the
        // click writes true again.
        mmkv.encode(store.firstOpenGuideKey, true)
        store.putUserCountry("")
        store.putUserCountryName("")
        analytics.userProperties.clear()
        analytics.events.clear()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * createdFromResId is the resource id Robolectric records for a drawable loaded from
     * resources, so flags and icons are compared by id, not by pixels.
     */
    private fun Activity.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Both rate actions must open the Play Store details page for this package through a VIEW
     * intent.
     */
    private fun assertStoreListing(intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=${Host.app.packageName}", intent.dataString)
    }

    @Test
    fun returnFromBackgroundOpensSplashAndBackgroundSplashIsFinished() {
        val web = Robolectric.buildActivity(WebActivity::class.java,
            Intent(Host.app, WebActivity::class.java).putExtra("url", "about:blank")).setup()
        // Stopping and then restarting the only visible activity counts as the app going to the
        // background and coming back.
        web.pause().stop()
        web.restart().resume()
        val looper = shadowOf(Looper.getMainLooper())
        // Nothing has started after 79 ms of looper time and the splash has started 1 ms later, so
        // the return to the splash is posted 80 ms after the resume.
        looper.idleFor(79, MILLISECONDS)
        assertNull(shadowOf(web.get()).peekNextStartedActivity())
        looper.idleFor(1, MILLISECONDS)
        val back = shadowOf(web.get()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, back.component!!.className)
        // key_back_app marks this splash as a return to the app rather than a cold start.
        assertTrue(back.getBooleanExtra("key_back_app", false))

        // An ad kept while an earlier splash was paused: this splash runs its 800 ms progress
        // before showing it. The main looper is not run from here (setup's idle would run the
        // progress to its end), so only the app's background rule can finish the splash.
        AdManager.cacheAd("start", InterstitialAdWrapper("start", ConfigId("unit-1", "ins", "admob", 1)))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, back).create().start().resume()
        splash.pause().stop()
        web.pause().stop()
        // Real time, not looper time: after 1.5 s the splash is still open.
        Thread.sleep(1500)
        assertFalse(splash.get().isFinishing)
        // Then polls every 20 ms for up to 2 more seconds of real time until the splash is
        // finishing.
        val end = System.currentTimeMillis() + 2000
        while (!splash.get().isFinishing && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun mainShowsChosenServerAndTakesOneFromServerList() {
        val main = Host.launch(MainActivity::class.java)
        assertEquals("Auto", main.text(R.id.tv_server))
        assertEquals(R.mipmap.ic_flag_default, main.image(R.id.img_server_flag))
        assertEquals(View.GONE, main.findViewById<View>(R.id.guide_view).visibility)

        main.findViewById<View>(R.id.layout_server).performClick()
        // The server row asks for a result from ServersActivity; receiveResult then hands back the
        // chosen server as if that screen had returned it.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ServersActivity::class.java.name, request.intent.component!!.className)
        val berlin = ConnServerEntity(false, "DE", "Germany", "Berlin", "127.0.0.1", 8388, "p", "aes-256-gcm")
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("server_key", berlin))
        // The label is the country code, " - " and the city name, so DE and Berlin give "DE -
        // Berlin"; the flag resource follows the code in lower case, here flag_de.
        assertEquals("DE - Berlin", main.text(R.id.tv_server))
        assertEquals(R.drawable.flag_de, main.image(R.id.img_server_flag))
        // The choice is also saved as Gson JSON under the cached-server key, which reset()
        // empties.
        val cached: ConnServerEntity = Gson().fromJson(mmkv.decodeString(store.cachedServerKey, null), ConnServerEntityToken().type)
        assertEquals("Berlin", cached.cityName)
    }

    @Test
    fun firstOpenGuideTargetClickLogsAndConnects() {
        // A cached server and an unseen guide: the screen opens on Local-01 with the guide showing
        // over it.
        mmkv.encode(store.cachedServerKey, Gson().toJson(local))
        mmkv.encode(store.firstOpenGuideKey, false)
        val main = Host.launch(MainActivity::class.java)
        assertEquals("US - Local-01", main.text(R.id.tv_server))
        assertEquals(R.drawable.flag_us, main.image(R.id.img_server_flag))
        val guide = main.findViewById<View>(R.id.guide_view)
        assertEquals(View.VISIBLE, guide.visibility)

        val target = main.findViewById<View>(R.id.connect_layout)
        // The guide view gets a single UP event at the on-screen centre of connect_layout.
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
            at[0] + target.width / 2f, at[1] + target.height / 2f, 0))
        // The looper is not run again: the ping the connect posts never starts.
        assertEquals(View.GONE, guide.visibility)
        // The one click marks the guide as seen, logs guide_conn_click and starts connecting.
        assertTrue(mmkv.decodeBool(store.firstOpenGuideKey, false))
        assertTrue("guide_conn_click" in analytics.events)
        assertEquals("Connecting", main.text(R.id.tv_state))
    }

    @Test
    fun drawerRateDialogOpensStoreListingAndPrivacyOpensWebPage() {
        val main = Host.launch(MainActivity::class.java)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // performIdentifierAction runs the drawer item's action directly, without opening the
        // drawer.
        menu.performIdentifierAction(R.id.nav_rate, 0)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.rate_content), dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(dialog.isShowing)
        assertStoreListing(shadowOf(Host.app).nextStartedActivity)

        menu.performIdentifierAction(R.id.nav_privacy, 0)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(main.getString(R.string.privacy_url), web.getStringExtra("url"))
    }

    @Test
    fun contentDialogCancelRunsItsCallback() {
        var cancelled = 0
        // The lambda is the cancel callback; cancelled counts its calls, so exactly one cancel
        // click must give 1.
        val dialog = ContentDialog.`showContentDialog$default`(ContentDialog.instance,
            Host.launch(MainActivity::class.java), "text", true, true, null, { cancelled++ }, 0)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, cancelled)
    }

    @Test
    fun trafficFiguresShowRatesAndTotals() {
        val main = Host.launch(MainActivity::class.java)
        // By where the figures show up, the arguments are upload rate, download rate, upload total
        // and download total: 1_000 and 300_000 land on the upload line, 20_000 and 4_000_000 on
        // the download line.
        main.updateTraffic(1_000, 20_000, 300_000, 4_000_000)
        // Expected sizes come from the same platform Formatter, so the units follow the test
        // locale rather than fixed strings.
        fun size(n: Long) = Formatter.formatFileSize(main, n)
        assertEquals("↑ ${size(1_000)}/s  ${size(300_000)}", main.text(R.id.tv_upload))
        assertEquals("↓ ${size(20_000)}/s  ${size(4_000_000)}", main.text(R.id.tv_download))
    }

    /**
     * Saves a profile first, because the result screen shows the saved profile's name and country
     * flag; connect selects the connected or the lost variant.
     */
    private fun result(connect: Boolean): ResultActivity {
        Core.saveProfile(Profile().apply { name = "Local-01"; host = "127.0.0.1"; remotePort = 8388; countryCode = "DE" })
        return Host.launch(ResultActivity::class.java,
            Intent(Host.app, ResultActivity::class.java).putExtra("connect", connect))
    }

    @Test
    fun resultShowsConnectedWithProfileAndItsButtonsWork() {
        val result = result(true)
        assertEquals("Connected", result.text(R.id.tv_state))
        assertEquals(Color.parseColor("#32B16C"), result.findViewById<TextView>(R.id.tv_state).currentTextColor)
        assertEquals(R.drawable.ic_connected, result.image(R.id.thumbnail))
        assertEquals("Local-01", result.text(R.id.tv_location))

        result.findViewById<View>(R.id.btn_rate_us).performClick()
        assertStoreListing(shadowOf(Host.app).nextStartedActivity)
        result.findViewById<View>(R.id.back_image).performClick()
        assertTrue(result.isFinishing)
        // Checked after back: finishing the activity leaves its views in place.
        assertEquals(R.drawable.flag_de, result.image(R.id.icon))
    }

    @Test
    fun resultShowsConnectionLost() {
        val result = result(false)
        assertEquals("Connection Lost", result.text(R.id.tv_state))
        assertEquals(Color.parseColor("#E66045"), result.findViewById<TextView>(R.id.tv_state).currentTextColor)
        assertEquals(R.drawable.ic_loss_star, result.image(R.id.thumbnail))
    }

    @Test
    fun webPageLoadsUrlHidesProgressAtFullAndBackCloses() {
        val url = "http://127.0.0.1/privacy"
        val web = Host.launch(WebActivity::class.java, Intent(Host.app, WebActivity::class.java).putExtra("url", url))
        val view = web.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        val bar = web.findViewById<ProgressBar>(R.id.progress_bar)
        val chrome = shadowOf(view).webChromeClient
        // Progress is fed straight to the chrome client the page installed: below 100 the bar
        // shows the value, and at 100 it hides.
        chrome.onProgressChanged(view, 40)
        assertEquals(40, bar.progress)
        assertEquals(View.VISIBLE, bar.visibility)
        chrome.onProgressChanged(view, 100)
        assertEquals(View.GONE, bar.visibility)
        web.findViewById<View>(R.id.back_image).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun slideshowShowsItsViewModelText() {
        // A bare FragmentActivity as host, so the fragment is checked without any of the app's
        // screens around it.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SlideshowFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals("This is slideshow Fragment",
            fragment.requireView().findViewById<TextView>(R.id.text_slideshow).text.toString())
    }

    @Test
    fun geoAnswersStoreCountryAndSyncAnalytics() {
        val client = GeoIpClient.instance
        // The two handlers read different field names, country_code and country_name against
        // countryCode and country, and both write the same store keys and analytics properties.
        IpApiCoHandler(client).invoke("""{"country_code":"DE","country_name":"Germany"}""")
        assertEquals("DE", store.userCountry)
        assertEquals("Germany", store.userCountryName)
        assertEquals("DE", analytics.userProperties["user_country_c"])
        assertEquals("Germany", analytics.userProperties["user_country_n"])
        IpApiComHandler(client).invoke("""{"countryCode":"JP","country":"Japan"}""")
        assertEquals("JP", store.userCountry)
        assertEquals("Japan", store.userCountryName)
        assertEquals("JP", analytics.userProperties["user_country_c"])

        // Clearing the properties first shows that an empty or malformed answer neither changes
        // the stored country nor sets any property.
        analytics.userProperties.clear()
        for (answer in listOf("", "{broken")) {
            IpApiCoHandler(client).invoke(answer)
            IpApiComHandler(client).invoke(answer)
        }
        assertEquals("JP", store.userCountry)
        assertEquals("Japan", store.userCountryName)
        assertTrue(analytics.userProperties.isEmpty())
    }

    @Test
    fun remoteConfigDefaultsAndFetchRunsActionOnlyOnSuccess() {
        val config = RemoteConfigManager.remoteConfig
        // Nothing sets ad_config before a fetch, so it reads as an empty string.
        assertEquals("", config.getString("ad_config"))
        var runs = 0
        RemoteConfigManager.initRemoteConfig { runs++ }
        // 300 ms of real time with no remote_config.json in the files dir: the action has not run.
        Host.idleUntil(300) { false }
        assertEquals(0, runs)

        // With this file in place, the next fetch runs the action exactly once and exposes its
        // probe key.
        File(Host.app.filesDir, "remote_config.json").writeText("""{"probe":"on"}""")
        RemoteConfigManager.initRemoteConfig { runs++ }
        assertTrue(Host.idleUntil { runs == 1 })
        assertEquals("on", config.getString("probe"))
    }

    @Test
    fun configStoreDefaults() {
        // 3600 when no use-time length is stored.
        assertEquals(3600L, store.getUseTimeLength())
        val before = Locale.getDefault()
        try {
            // The empty stored country that reset() writes falls back to the default locale's
            // country, so fr-CA gives CA; the finally restores the locale for the tests that
            // follow.
            Locale.setDefault(Locale("fr", "CA"))
            assertEquals("CA", store.userCountry)
        } finally {
            Locale.setDefault(before)
        }
    }
}
