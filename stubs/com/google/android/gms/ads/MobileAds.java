// Stand-in for Google Mobile Ads' MobileAds: the ads SDK is not served by any registry here; this
// offline replacement serves ads built from the unit id and holds the one test hook.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MobileAds {
    /** Test hook: a load for a unit id in this set answers onAdFailedToLoad (no fill). */
    public static final Set<String> failingUnitIds = ConcurrentHashMap.newKeySet();

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
