package app.ui.result;

import android.widget.FrameLayout;

import app.ads.loader.AdManager;
import ads.wrappers.base.AdCallback;
import ads.wrappers.base.BaseAdWrapper;
import ads.wrappers.base.NativeAdWrapperBase;
import ads.wrappers.impl.BannerAdWrapper;
import app.binding.MainLayoutBinding;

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
        // While the activity is paused, the ad is cached under "report" instead of shown, whatever
        // its type.
        if (this.activity.paused) {
            AdManager.INSTANCE.cacheAd("report", baseAdWrapper);
            return;
        }
        // Banner and native share the screen, so each branch hides the other container before
        // showing its own.
        if (baseAdWrapper instanceof BannerAdWrapper) {
            FrameLayout frameLayout = ((MainLayoutBinding) this.activity.getBinding()).nativeAd.adView;
            Intrinsics.checkNotNullExpressionValue(frameLayout, "binding.nativeResult.adContainer");
            frameLayout.setVisibility(8);
            FrameLayout bannerLayout = ((MainLayoutBinding) this.activity.getBinding()).adContainer;
            bannerLayout.setVisibility(0);
            BannerAdWrapper bannerAdWrapper = (BannerAdWrapper) baseAdWrapper;
            Intrinsics.checkNotNullExpressionValue(bannerLayout, "this");
            bannerAdWrapper.attachTo(bannerLayout);
            Intrinsics.checkNotNullExpressionValue(bannerLayout, "binding.bannerV.apply {\n\u2026                        }");
            return;
        }
        // Any type other than banner or native is left unshown.
        if (baseAdWrapper instanceof NativeAdWrapperBase) {
            // The native ad is stored in the activity's disposable field before it is bound to the
            // view.
            this.activity.disposable = (NativeAdWrapperBase) baseAdWrapper;
            FrameLayout bannerLayout = ((MainLayoutBinding) this.activity.getBinding()).adContainer;
            Intrinsics.checkNotNullExpressionValue(bannerLayout, "binding.bannerV");
            bannerLayout.setVisibility(8);
            NativeAdView nativeAdView = ((MainLayoutBinding) this.activity.getBinding()).nativeAd.adView;
            Intrinsics.checkNotNullExpressionValue(nativeAdView, "binding.nativeResult.adContainer");
            nativeAdView.setVisibility(0);
            nativeAdView.setAd((NativeAdWrapperBase) baseAdWrapper);
            // Every asset is bound to a view id first. bindNativeAd comes last, after all the
            // bindings.
            nativeAdView.bindIcon(2131296330);
            nativeAdView.bindHeadline(2131296331);
            nativeAdView.bindBody(2131296328);
            nativeAdView.bindMedia(2131296527, 2131296528);
            nativeAdView.bindCallToAction(2131296327);
            if (Intrinsics.areEqual("admob", "fb")) {
                nativeAdView.prepareAdChoicesContainer(2131296325);
            }
            nativeAdView.bindNativeAd();
        }
    }
}
