/*
 * A splash screen that runs a progress bar toward 100 over 10 s while it loads the "start" ad and
 * preloads the "connect", "home" and "report" slots. Several events lead to finishOrOpenMain: the
 * slow animation ending with no ad shown, the ad failing, the ad closing, or a non-interstitial ad
 * loading. That method then either just finishes or opens MainActivity first. An interstitial load
 * switches to an 800 ms animation that shows the ad at its end.
 */
package com.tools.free.fast.privatevpn.ui.server

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.ads.loader.AdManager
import ads.wrappers.base.AdCallback
import ads.wrappers.base.BaseAdWrapper
import ads.wrappers.impl.InterstitialAdWrapper
import app.binding.ProgressLayoutBinding
import app.server.list.CancelAwareAnimatorListener
import app.server.list.SplashProgressListener
import com.tools.free.fast.privatevpn.App
import com.tools.free.fast.privatevpn.base.BaseActivity
import com.tools.free.fast.privatevpn.ui.main.MainActivity
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Read from "key_back_app" in onCreate, and only checked when the screen is about to close.
     */
    private var backFromApp = false
    /**
     * Set by onShown, so the end of the 10 s animation does not leave the screen while the ad is
     * on screen.
     */
    private var adShown = false

    private val b: ProgressLayoutBinding
        get() = binding as ProgressLayoutBinding

    private var progressAnimator: ValueAnimator? = null

    /**
     * Any running animator is cancelled first, so only one is ever active. The new one starts from
     * the bar's current value. For example, with the bar at 40, an 800 ms call animates from 40 to
     * 100.
     */
    private inline fun SplashActivity.animateProgress(
        duration: Long,
        noinline onFinished: () -> Unit
    ) {
        progressAnimator?.cancel()

        progressAnimator = ValueAnimator.ofInt(b.progressBar.progress, 100).apply {
            this.duration = duration
            addUpdateListener(SplashProgressListener(this@SplashActivity))
            addListener(CancelAwareAnimatorListener(onFinished))
            start()
        }
    }

    /**
     * Launched with key_back_app, this only closes the splash. Otherwise it opens MainActivity
     * first. The progress animation is cancelled first, so its end cannot run this again.
     */
    private inline fun SplashActivity.finishOrOpenMain() {
        progressAnimator?.cancel()
        if (backFromApp) finish() else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun inflateBinding(): ViewBinding = ProgressLayoutBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // backFromApp is assigned below this launch, but that is enough because it is only read
        // when finishOrOpenMain runs, after the animation or an ad event.
        lifecycleScope.launch {
            animateProgress(10_000L) {
                if (!adShown) finishOrOpenMain()
            }
        }

        backFromApp = intent.getBooleanExtra("key_back_app", false)

        AdManager.preload(App.getInstance(), "connect")
        AdManager.preload(App.getInstance(), "home")
        AdManager.preload(App.getInstance(), "report")

        // Reset before the load so a stale true cannot block the leave-on-animation-end path.
        adShown = false

        val adCallback = object : AdCallback() {
            override fun onShown() { adShown = true }
            // Both a failed ad and a closed ad end the splash the same way.
            override fun onFailed(msg: String) = finishOrOpenMain()
            override fun onClosed() = finishOrOpenMain()

            override fun onLoaded(ad: BaseAdWrapper?) {
                // While paused is true, the loaded ad is stored under "start" and this callback
                // neither animates nor navigates.
                if (paused) {
                    // Keep the loaded ad for later while the screen is in the background
                    AdManager.cacheAd("start", ad)
                    return
                }
                // An interstitial first finishes the bar in 800 ms and is then shown; if show
                // returns false, the splash leaves at once. Any other wrapper type, or null,
                // leaves immediately.
                when (ad) {
                    is InterstitialAdWrapper -> animateProgress(800L) {
                        if (!ad.show(this@SplashActivity)) finishOrOpenMain()
                    }

                    else -> finishOrOpenMain()
                }
            }
        }

        AdManager.loadAndShow(
            context      = App.getInstance(),
            adPos        = "start",
            adListener   = adCallback,
            forceRefresh = true,
        )
    }
}
