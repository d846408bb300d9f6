package app.ads.loader

import ads.wrappers.base.BaseAdWrapper
import ads.wrappers.impl.BannerAdWrapper
import com.google.android.gms.ads.AdView

/**
 * The banner's onLoaded hook. The wrapper passes null, so the wrapper given here is reported,
 * with adView stored in it first.
 */
class AdLoadedCallback(
    private val wrapper: BannerAdWrapper,
    private val adView: AdView,
    private val callback: (BaseAdWrapper?, String) -> Unit
) : (BaseAdWrapper?) -> Unit {
    override fun invoke(ad: BaseAdWrapper?) {
        wrapper.adView = adView
        callback(wrapper, "")
    }
}
