/*
 * Forwards an interstitial's full-screen events to the owning InterstitialAdWrapper's onShown and
 * onDismissed slots, reading each slot at the moment the event fires.
 */
package ads.wrappers.impl;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialCallback extends FullScreenContentCallback {
    public final InterstitialAdWrapper wrapper;

@Override
public void onAdDismissedFullScreenContent() {
    Function0<Unit> onDismissed = wrapper.onDismissed;
    if (onDismissed != null) {
        onDismissed.invoke();
    }

}

/**
 * A failure to show is reported through onDismissed, so whatever waits for the ad to close also
 * proceeds when it never appears; the AdError itself is not passed on.
 */
@Override
public void onAdFailedToShowFullScreenContent(@NotNull AdError p0) {
    Intrinsics.checkNotNullParameter(p0, "p0");
    Function0<Unit> onDismissed = wrapper.onDismissed;
    if (onDismissed != null) {
        onDismissed.invoke();
    }

}

@Override
public void onAdShowedFullScreenContent() {
    Function0<Unit> onShown = wrapper.onShown;
    if (onShown != null) {
        onShown.invoke();
    }

}

public InterstitialCallback(@NotNull InterstitialAdWrapper wrapper) {
    this.wrapper = wrapper;
}
}
