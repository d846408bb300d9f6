/*
 * Wrapper for a native ad. NativeLoadListener fills nativeAd on success, while adListener covers
 * the other load and interaction events. Successful loads reach the caller through that listener
 * rather than onLoaded, since adListener has no onAdLoaded override.
 */
package ads.wrappers.impl;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ads.config.ConfigId;
import ads.wrappers.base.NativeAdWrapperBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdWrapper extends NativeAdWrapperBase {
    @Nullable
    public NativeAd nativeAd;
    /**
     * Maps an impression to onShown, a load failure to onFailed with the SDK message, a close to
     * onDismissed and a click to onClicked.
     */
    @NotNull
    public final AdListener adListener = new AdListener() {

        @Override
        public void onAdImpression() {
            Function0<Unit> onShown = NativeAdWrapper.this.onShown;
            if (onShown != null) {
                onShown.invoke();
            }
        }

        @Override
        public void onAdFailedToLoad(@NotNull LoadAdError p0) {
            Intrinsics.checkNotNullParameter(p0, "p0");
            Function1<? super String, Unit> onFailed = NativeAdWrapper.this.onFailed;
            if (onFailed != null) {
                String message = p0.getMessage();
                Intrinsics.checkNotNullExpressionValue(message, "p0.message");
                onFailed.invoke(message);
            }
        }

        @Override
        public void onAdClosed() {
            Function0<Unit> onDismissed = NativeAdWrapper.this.onDismissed;
            if (onDismissed != null) {
                onDismissed.invoke();
            }
        }

        @Override
        public void onAdClicked() {
            Function0<Unit> onClicked = NativeAdWrapper.this.onClicked;
            if (onClicked != null) {
                onClicked.invoke();
            }
        }
    };

    @Override
    public void destroy() {
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            ad.destroy();
        }
    }
    
    public NativeAdWrapper(@NotNull String adPos, @NotNull ConfigId config) {
        super(adPos, config);
        Intrinsics.checkNotNullParameter(adPos, "adPos");
        Intrinsics.checkNotNullParameter(config, "config");
    }
}
