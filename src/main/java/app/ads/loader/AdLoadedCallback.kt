package app.ads.loader

import ads.wrappers.base.BaseAdWrapper
import ads.wrappers.impl.BannerAdWrapper
import com.google.android.gms.ads.AdView

/** The banner's onLoaded hook: stores adView in the wrapper, then reports the wrapper. */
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
