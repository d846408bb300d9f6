// Stand-in for Google Mobile Ads' MobileAds: the ads SDK is not served by any registry here; this
// offline replacement serves ads built from the unit id and holds the one test hook.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class MobileAds {
    /** Test hook: a load for a unit id in this set answers onAdFailedToLoad (no fill). */
    public static final Set<String> failingUnitIds = ConcurrentHashMap.newKeySet();

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    /** Answers a load for unitId on the main looper: a no-fill error where the test hook names it, else the ad. */
    public static void answerLoad(String unitId, Consumer<LoadAdError> onFailed, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failingUnitIds.contains(unitId)) {
                onFailed.accept(new LoadAdError(3, "No fill for " + unitId, "stand-in"));
            } else {
                onLoaded.run();
            }
        });
    }
}
