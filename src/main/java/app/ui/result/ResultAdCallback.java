/*
 * Places a loaded ad on the result screen, or caches it under the "report" key while the screen is
 * paused. A banner hides the native container and attaches to the banner container. A native ad
 * does the reverse: it is stored on the activity as disposable and bound to its asset views before
 * display. Other ad types are ignored.
 */
package app.ui.result;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.loader.AdManager;
import ads.wrappers.base.AdCallback;
import ads.wrappers.base.BaseAdWrapper;
import ads.wrappers.base.NativeAdWrapperBase;
import ads.wrappers.impl.BannerAdWrapper;
import app.binding.MainLayoutBinding;

import com.tools.free.fast.privatevpn.R;
import com.tools.free.fast.privatevpn.ui.others.ResultActivity;
import com.tools.free.fast.privatevpn.widget.NativeAdView;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ResultAdCallback extends AdCallback {
    public final ResultActivity activity;

    public ResultAdCallback(ResultActivity resultActivity) {
        this.activity = resultActivity;
    }

    @Override
    public void onLoaded(@Nullable BaseAdWrapper baseAdWrapper) {
        // Caching while paused keeps the ad instead of attaching it to views that are not on
        // screen; the ad type is not checked on this path.
        if (this.activity.paused) {
            AdManager.INSTANCE.cacheAd("report", baseAdWrapper);
            return;
        }
        if (baseAdWrapper instanceof BannerAdWrapper) {
            // The native view is hidden before the banner is shown, so only one ad container is
            // visible at a time.
            FrameLayout frameLayout = ((MainLayoutBinding) this.activity.getBinding()).nativeAd.adView;
            Intrinsics.checkNotNullExpressionValue(frameLayout, "binding.nativeResult.adContainer");
            frameLayout.setVisibility(View.GONE);
            FrameLayout bannerLayout = ((MainLayoutBinding) this.activity.getBinding()).adContainer;
            bannerLayout.setVisibility(View.VISIBLE);
            BannerAdWrapper bannerAdWrapper = (BannerAdWrapper) baseAdWrapper;
            Intrinsics.checkNotNullExpressionValue(bannerLayout, "this");
            bannerAdWrapper.attachTo(bannerLayout);
            Intrinsics.checkNotNullExpressionValue(bannerLayout, "binding.bannerV.apply {\n\u2026                        }");
            return;
        }
        if (baseAdWrapper instanceof NativeAdWrapperBase) {
            // Stored on the activity, so the activity holds a reference to the current native ad.
            this.activity.disposable = (NativeAdWrapperBase) baseAdWrapper;
            FrameLayout bannerLayout = ((MainLayoutBinding) this.activity.getBinding()).adContainer;
            Intrinsics.checkNotNullExpressionValue(bannerLayout, "binding.bannerV");
            bannerLayout.setVisibility(View.GONE);
            NativeAdView nativeAdView = ((MainLayoutBinding) this.activity.getBinding()).nativeAd.adView;
            Intrinsics.checkNotNullExpressionValue(nativeAdView, "binding.nativeResult.adContainer");
            nativeAdView.setVisibility(View.VISIBLE);
            // setAd runs first, then each bind call names the view id for one asset, with two ids
            // given for media; bindNativeAd runs last, after all bindings are set.
            nativeAdView.setAd((NativeAdWrapperBase) baseAdWrapper);
            nativeAdView.bindIcon(R.id.ad_icon);
            nativeAdView.bindHeadline(R.id.ad_headline);
            nativeAdView.bindBody(R.id.ad_body);
            nativeAdView.bindMedia(R.id.ad_media_view, R.id.ad_fb_media_view);
            nativeAdView.bindCallToAction(R.id.ad_call_to_action);
            if (Intrinsics.areEqual("admob", "fb")) {
                nativeAdView.prepareAdChoicesContainer(R.id.ad_choices);
            }
            nativeAdView.bindNativeAd();
        }
    }
}
