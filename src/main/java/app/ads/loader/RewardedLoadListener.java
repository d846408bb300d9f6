/*
 * Handles the outcome of a rewarded ad load in the same way as InterstitialLoadListener. A failure
 * goes to the callback as (null, message). A success creates a RewardedAdWrapper whose shown,
 * clicked, dismissed and reward slots forward to the AdCallback supplied here. The wrapper's own
 * fullScreenCallback is registered on the ad and the ad is stored before the caller receives
 * (wrapper, "").
 */
package app.ads.loader;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.jetbrains.annotations.NotNull;

import ads.config.ConfigId;
import ads.wrappers.base.AdCallback;
import ads.wrappers.impl.RewardedAdWrapper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class RewardedLoadListener extends RewardedAdLoadCallback {
    public final Function2 callback;
    public final String adPos;
    public final ConfigId config;
    public final AdCallback wrapper;

    public RewardedLoadListener(@NotNull Function2 callback, @NotNull String adPos, @NotNull ConfigId config, @NotNull AdCallback wrapper) {
        this.callback = callback;
        this.adPos = adPos;
        this.config = config;
        this.wrapper = wrapper;
    }

    @Override
    public void onAdFailedToLoad(@NotNull LoadAdError p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        Function2 loadCallback = callback;
        String message = p0.getMessage();
        // Unlike the interstitial path there is no "error" fallback: the message must be non-null,
        // and a null makes this check throw before the callback runs.
        Intrinsics.checkNotNullExpressionValue(message, "p0.message");
        loadCallback.invoke(null, message);
    }

    @Override
    public void onAdLoaded(@NotNull RewardedAd p0) {
        Intrinsics.checkNotNullParameter(p0, "rewardAd");
        final RewardedAdWrapper adWrapper = new RewardedAdWrapper(adPos, config);

        adWrapper.setOnShown(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Each forwarder looks up the AdCallback slot at event time, so slots set after
                // loading still receive events.
                Function0 onShown = wrapper.onShown;
                if (onShown != null) {
                    onShown.invoke();
                }
                return Unit.INSTANCE;
            }
        });

        Function0<Unit> onClickedAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Function0 onClicked = wrapper.onClicked;
                if (onClicked != null) {
                    onClicked.invoke();
                }
                return Unit.INSTANCE;
            }
        };
        adWrapper.setOnClicked(onClickedAction);
        adWrapper.setOnDismissed(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Function0 onDismissed = wrapper.onDismissed;
                if (onDismissed != null) {
                    onDismissed.invoke();
                }
                return Unit.INSTANCE;
            }
        });

        Function0<Unit> onRewardAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Fires only when something invokes the wrapper's onReward slot, such as a
                // RewardListener built on this wrapper.
                Function0 onReward = wrapper.onReward;
                if (onReward != null) {
                    onReward.invoke();
                }
                return Unit.INSTANCE;
            }
        };
        adWrapper.setOnReward(onRewardAction);
        Intrinsics.checkNotNullParameter(p0, "ad");
        // Registering the wrapper's callback before storing and returning the ad means every show
        // of this ad reports through the wrapper.
        p0.setFullScreenContentCallback(adWrapper.fullScreenCallback);
        adWrapper.rewardedAd = p0;
        // An empty second argument marks success, as in the other loaders.
        callback.invoke(adWrapper, "");
    }
}
