/*
 * Holds a loaded interstitial ad and shows it on demand; InterstitialLoadListener assigns the ad
 * field after a successful load.
 */
package ads.wrappers.impl;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.jetbrains.annotations.NotNull;

import ads.config.ConfigId;
import ads.wrappers.base.BaseAdWrapper;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdWrapper extends BaseAdWrapper {
    public InterstitialAd interstitialAd;

    
    
    /**
     * Returns false and does nothing while no ad is set; otherwise it starts the full-screen ad on
     * the given activity and returns true.
     */
    public final boolean show(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (this.interstitialAd == null) {
            return false;
        } else {
            InterstitialAd ad = this.interstitialAd;
            ad.show(activity);
            return true;
        }
    }

    
    
    public InterstitialAdWrapper(@NotNull String adPos, @NotNull ConfigId config) {
        super(adPos, config);
        Intrinsics.checkNotNullParameter(adPos, "adPos");
        Intrinsics.checkNotNullParameter(config, "config");
    }
}
