// Stand-in for Google Mobile Ads' MediaContent: not served by any registry here; says whether the ad
// has video.
package com.google.android.gms.ads.nativead;

public class MediaContent {
    private final boolean video;

    MediaContent(boolean video) {
        this.video = video;
    }

    public boolean hasVideoContent() {
        return video;
    }
}
