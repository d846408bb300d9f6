/*
 * Runs the main screen. It inflates the drawer binding, takes a ConnectPresenter from
 * ViewModelProvider and binds the VPN service with that presenter as the service callback. The
 * presenter updates the screen through the MainView methods here. The chosen server is read back
 * from the store as JSON on create, replaced when the server list returns one, and handed to the
 * presenter on each connect tap. Ads arrive through callbacks that call showBannerAd or
 * showNativeAd, and each keeps only one of the two ad views visible. The service binding made in
 * onCreate is dropped in onDestroy.
 */
package com.tools.free.fast.privatevpn.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import ads.flags.CountryFlags
import ads.wrappers.base.NativeAdWrapperBase
import ads.wrappers.impl.BannerAdWrapper
import app.ads.loader.AdManager
import app.binding.MainContentBinding
import app.binding.NavDrawerBinding
import app.config.store.ConfigStore
import app.config.store.ConnServerEntityToken
import app.connect.ui.ConnectPresenter
import app.connect.ui.DismissDialogAction
import app.connect.ui.GuideClickAction
import app.connect.ui.MainAdCallback
import app.connect.ui.MainView
import app.connect.ui.NativeAdCallback
import app.ui.ContentDialog
import app.vpn.Core
import com.github.shadowsocks.bg.BaseService
import com.google.gson.Gson
import com.tools.free.fast.privatevpn.App
import com.tools.free.fast.privatevpn.R
import com.tools.free.fast.privatevpn.base.BaseActivity
import com.tools.free.fast.privatevpn.ui.others.ResultActivity
import com.tools.free.fast.privatevpn.ui.others.WebActivity
import com.tools.free.fast.privatevpn.ui.server.ServersActivity

/**
 * The main screen: the connect button and its state, traffic, the chosen server, the home ad and
 * the drawer with the privacy page and the rate dialog.
 */
class MainActivity : BaseActivity(), MainView {

    companion object {
        /** Set when the server list is left with back; the next resume shows the "tool" ad. */
        @JvmStatic
        var rewardPending = false

        /**
         * onActivityResult accepts a server only for this request code.
         */
        private const val REQUEST_SERVER = 1
    }

    /**
     * The cast holds because inflateBinding returns a NavDrawerBinding, and works only after
     * BaseActivity.onCreate has set binding.
     */
    private val b: NavDrawerBinding get() = binding as NavDrawerBinding
    private val content: MainContentBinding get() = b.container
    private lateinit var presenter: ConnectPresenter
    private val store get() = ConfigStore.getInstance()
    /**
     * The default until a saved server is read: the auto entry, shown by showServer as its city
     * name "Auto".
     */
    private var server = ConnServerEntity(true, "", "Auto", "Auto", "", 0, "", "")
    /**
     * onStateChanged compares this with the new state to spot a finished connect or disconnect.
     */
    private var lastState = BaseService.State.Idle

    /** True once the screen is going away; the connect flow then shows no ad. */
    val finishRequested: Boolean get() = isFinishing

    override fun inflateBinding(): ViewBinding = NavDrawerBinding.inflate(layoutInflater)

    override fun getActivity(): MainActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is passed below as the service Callback, so it gets its view before the
        // service is bound.
        presenter = ViewModelProvider(this).get(ConnectPresenter::class.java)
        presenter.mnView = this
        presenter.serviceConnection.connect(this, presenter)

        // With no saved value the default stays; JSON that Gson reads as null also keeps it
        // through the elvis.
        store.store!!.decodeString(store.cachedServerKey, null)?.let { json ->
            server = Gson().fromJson(json, ConnServerEntityToken().type) ?: server
        }
        showServer()

        content.connectLayout.setOnClickListener { launchConnect() }
        content.layoutServer.setOnClickListener {
            startActivityForResult(Intent(this, ServersActivity::class.java), REQUEST_SERVER)
        }
        content.menuImage.setOnClickListener { b.drawerLayout.openDrawer(GravityCompat.START) }
        b.navigationView.setNavigationItemSelectedListener { item ->
            b.drawerLayout.closeDrawers()
            when (item.itemId) {
                R.id.nav_privacy -> startActivity(
                    Intent(this, WebActivity::class.java).putExtra("url", getString(R.string.privacy_url))
                )
                R.id.nav_rate -> presenter.dialog = ContentDialog.`showContentDialog$default`(
                    ContentDialog.instance, this, getString(R.string.rate_content),
                    true, true, DismissDialogAction(presenter, this), null, 0
                )
            }
            true
        }

        // The guide appears on every create until its target has been clicked once, which stores
        // the flag.
        if (!store.store!!.decodeBool(store.firstOpenGuideKey, false)) showGuide()

        // The home placement loads on every create; its events go to MainAdCallback, built on the
        // presenter.
        AdManager.loadAndShow(App.getInstance(), "home", MainAdCallback(presenter))
    }

    private fun showGuide() {
        val guide = content.guideView
        guide.visibility = View.VISIBLE
        guide.targetView = content.connectLayout
        // Posted so positions are read after layout, when the target's x, y and size are set. The
        // hole is centred on the button with half its larger side as radius: a 200 by 120 px
        // button at x 100, y 400 gives a centre of 200, 460 and a radius of 100.
        guide.post {
            val target = content.connectLayout
            guide.holeX = target.x + target.width / 2f
            guide.holeY = target.y + target.height / 2f
            guide.holeRadius = maxOf(target.width, target.height) / 2f
            guide.invalidate()
        }
        val action = GuideClickAction(this)
        // The flag is stored before the action runs, so a later create no longer shows the guide.
        guide.onTargetClick = {
            guide.visibility = View.GONE
            store.store!!.encode(store.firstOpenGuideKey, true)
            action.invoke()
        }
    }

    private fun showServer() {
        // Example: a US server in Local-01 shows "US - Local-01"; the auto entry shows only its
        // city name.
        content.tvServer.text = if (server.isAuto) server.cityName else "${server.countryCode} - ${server.cityName}"
        content.imgServerFlag.setImageResource(CountryFlags.getFlagResId(server.countryCode))
    }

    fun launchConnect() {
        presenter.connect(server)
    }

    override fun onResume() {
        super.onResume()
        // Cleared before loading, so a further resume before the ad arrives does not ask for the
        // tool ad again.
        if (rewardPending) {
            rewardPending = false
            AdManager.loadAndShow(App.getInstance(), "tool", NativeAdCallback(presenter))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no server extra the result is ignored; the server is replaced and saved as JSON
        // only for an OK answer to REQUEST_SERVER.
        val chosen = data?.getSerializableExtra("server_key") as? ConnServerEntity ?: return
        if (requestCode != REQUEST_SERVER || resultCode != RESULT_OK) return
        server = chosen
        store.store!!.encode(store.cachedServerKey, Gson().toJson(chosen))
        showServer()
    }

    override fun onStateChanged(state: BaseService.State, animate: Boolean) {
        // Core.state is set first, so code that reads it agrees with what the screen shows.
        Core.state = state
        val connect = content.connectLayout
        connect.connectionState = state
        content.tvState.text = state.name
        connect.connectedGroup.visibility = if (state == BaseService.State.Connected) View.VISIBLE else View.GONE
        setLoading(state == BaseService.State.Connecting || state == BaseService.State.Stopping)
        // A finished connect or disconnect opens the result screen.
        if (lastState == BaseService.State.Connecting && state == BaseService.State.Connected) {
            // Connecting then Connected opens the result with connect true, Stopping then Stopped
            // with false; any other pair, such as Idle then Connected, opens nothing.
            startActivity(Intent(this, ResultActivity::class.java).putExtra("connect", true))
        } else if (lastState == BaseService.State.Stopping && state == BaseService.State.Stopped) {
            startActivity(Intent(this, ResultActivity::class.java).putExtra("connect", false))
        }
        // Stored after the check, so the next call compares against this state.
        lastState = state
    }

    override fun resetConnection() {
        setLoading(false)
        // Returns the button to Idle without a transition, so no result screen opens.
        content.connectLayout.connectionState = BaseService.State.Idle
    }

    override fun setLoading(loading: Boolean) {
        val logo = content.connectLayout.logoImage
        if (loading) logo.startAnimation(content.connectLayout.rotateAni) else logo.clearAnimation()
    }

    override fun showBannerAd(bannerAdWrapper: BannerAdWrapper) {
        // The banner and the native ad never show together; each show method hides the other's
        // view.
        content.nativeAd.adView.visibility = View.GONE
        content.bannerContainer.visibility = View.VISIBLE
        bannerAdWrapper.attachTo(content.bannerContainer)
    }

    override fun showNativeAd(nativeAdWrapperBase: NativeAdWrapperBase) {
        content.bannerContainer.visibility = View.GONE
        content.nativeAd.adView.apply {
            visibility = View.VISIBLE
            setAd(nativeAdWrapperBase)
            // Asset views are named by the nested binding's ids; bindNativeAd comes last, after
            // each asset view is bound.
            bindIcon(content.nativeAd.adIcon.id)
            bindHeadline(content.nativeAd.headline.id)
            bindBody(content.nativeAd.body.id)
            bindMedia(content.nativeAd.mediaView.id, content.nativeAd.facebookMediaView.id)
            bindCallToAction(content.nativeAd.callToAction.id)
            bindNativeAd()
        }
    }

    override fun updateTraffic(txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {
        // formatFileSize picks the unit, so a rate of 1536 bytes per second shows about 1.5 kB/s,
        // followed by the total sent so far.
        content.tvUpload.text = "↑ ${Formatter.formatFileSize(this, txRate)}/s  ${Formatter.formatFileSize(this, txTotal)}"
        content.tvDownload.text = "↓ ${Formatter.formatFileSize(this, rxRate)}/s  ${Formatter.formatFileSize(this, rxTotal)}"
    }

    override fun onDestroy() {
        // disconnect clears the callback and unregisters from the service before the screen goes
        // away, so no later state or traffic reaches it.
        presenter.serviceConnection.disconnect(this)
        super.onDestroy()
    }
}
