/*
 * Shows the outcome of a VPN connect or disconnect. The "connect" extra picks the status text,
 * colour and image, and the saved profile fills in the country flag and location. A "report" ad is
 * then requested with a ResultAdCallback bound to this activity. Taps go through onClick, and any
 * native ad wrapper held in disposable is destroyed when the screen is destroyed.
 */
package com.tools.free.fast.privatevpn.ui.others

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import ads.flags.CountryFlags
import app.ads.loader.AdManager
import ads.wrappers.base.NativeAdWrapperBase
import app.binding.MainLayoutBinding
import app.ui.result.ResultAdCallback
import app.store.StoreLauncher
import app.vpn.Core
import com.tools.free.fast.privatevpn.App
import com.tools.free.fast.privatevpn.R
import com.tools.free.fast.privatevpn.base.BaseActivity

class ResultActivity : BaseActivity(), View.OnClickListener {

    @JvmField
    var disposable: NativeAdWrapperBase? = null
    private val b: MainLayoutBinding
        get() = binding as MainLayoutBinding

    override fun inflateBinding(): ViewBinding = MainLayoutBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing it defaults to true, so a bare launch shows the "Connected"
        // state.
        if (intent.getBooleanExtra("connect", true)) {
            b.tvState.text = "Connected"
            b.tvState.setTextColor(Color.parseColor("#32B16C"))
            b.thumbnail.setImageResource(R.drawable.ic_connected)
        } else {
            b.tvState.text = "Connection Lost"
            b.tvState.setTextColor(Color.parseColor("#E66045"))
            b.thumbnail.setImageResource(R.drawable.ic_loss_star)
        }

        // When loadProfile returns null, the flag and location views keep their layout defaults.
        Core.loadProfile()?.let { profile ->
            b.icon.setImageResource(CountryFlags.getFlagResId(profile.countryCode))
            b.tvLocation.text = profile.locationName
        }


        // The application instance is passed as the context, while the callback is the one that
        // holds a reference to this activity.
        AdManager.loadAndShow(
            context = App.getInstance(),
            adPos = "report",
            adListener = ResultAdCallback(this),
            forceRefresh = true
        )
    }

    /**
     * Only the back image and the rate button are handled; a null view or any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_image -> finish()
            R.id.btn_rate_us -> StoreLauncher.openStoreListing(packageName)
        }
    }

    override fun onDestroy() {
        // The wrapper is destroyed before super.onDestroy, while the activity is still fully
        // alive.
        disposable?.destroy()
        super.onDestroy()
    }
}
