/*
 * Holds a loaded rewarded ad and a full-screen callback that turns its show, dismiss and
 * show-failure events into the wrapper's onShown and onDismissed slots. RewardedLoadListener
 * creates the wrapper, registers fullScreenCallback on the ad and stores the ad in rewardedAd.
 */
package ads.wrappers.impl;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.jetbrains.annotations.NotNull;

import ads.config.ConfigId;
import ads.wrappers.base.BaseAdWrapper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RewardedAdWrapper extends BaseAdWrapper {
    public RewardedAd rewardedAd;
    @NotNull
public final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
    @Override
    public void onAdShowedFullScreenContent() {
      Function0<Unit> onShown = RewardedAdWrapper.this.onShown;
      if (onShown != null) {
        onShown.invoke();
      }

    }

    @Override
    public void onAdDismissedFullScreenContent() {
      Function0<Unit> onDismissed = RewardedAdWrapper.this.onDismissed;
      if (onDismissed != null) {
        onDismissed.invoke();
      }

    }

    // Show failure is routed to onDismissed, as on the interstitial path, so a caller waiting for
    // dismissal still gets a signal.
    @Override
    public void onAdFailedToShowFullScreenContent(@NotNull AdError p0) {
      Intrinsics.checkNotNullParameter(p0, "p0");
      Function0<Unit> onDismissed = RewardedAdWrapper.this.onDismissed;
      if (onDismissed != null) {
        onDismissed.invoke();
      }

    }
  };
  
    public RewardedAdWrapper(@NotNull String adPos, @NotNull ConfigId config) {
        super(adPos, config);
        Intrinsics.checkNotNullParameter(adPos, "adPos");
        Intrinsics.checkNotNullParameter(config, "config");
    }


}
