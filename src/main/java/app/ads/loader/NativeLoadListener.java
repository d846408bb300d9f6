/*
 * Completes a native load for a wrapper the caller created beforehand: it stores the loaded ad on
 * that wrapper and reports (wrapper, "") through the callback.
 */
package app.ads.loader;

import com.google.android.gms.ads.nativead.NativeAd;

import org.jetbrains.annotations.NotNull;

import ads.wrappers.impl.NativeAdWrapper;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class NativeLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdWrapper wrapper;
    public final Function2 callback;

    @Override
     public final void onNativeAdLoaded(NativeAd it) {

        NativeAdWrapper adWrapper = wrapper;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        Intrinsics.checkNotNullParameter(it, "ad");
        // The ad is stored before the callback runs, so the receiver finds nativeAd already set.
        adWrapper.nativeAd = it;
        callback.invoke(wrapper, "");
    }

    public NativeLoadListener(@NotNull NativeAdWrapper wrapper, @NotNull Function2 callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }
}
