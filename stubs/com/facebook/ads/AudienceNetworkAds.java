// Stand-in for Facebook Audience Network's AudienceNetworkAds: not served by any registry here; the app
// only initializes it.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
