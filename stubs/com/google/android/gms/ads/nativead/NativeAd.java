// Stand-in for Google Mobile Ads' NativeAd: not served by any registry here; its assets are derived from
// the unit id it was loaded for, and it keeps the AdListener of the AdLoader that loaded it.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String unitId;
    private final AdListener adListener;
    private final Image icon;
    private final MediaContent mediaContent;
    private boolean impressionReported;
    private boolean destroyed;

    /** Built by the AdLoader stand-in; listener may be null. */
    public NativeAd(String unitId, AdListener adListener) {
        this.unitId = unitId;
        this.adListener = adListener;
        this.icon = new Image(new ColorDrawable(0xFF000000 | (java.util.Objects.hashCode(unitId) & 0xFFFFFF)));
        this.mediaContent = new MediaContent(false);
    }

    public String getHeadline() {
        return "Ad " + unitId;
    }

    public String getBody() {
        return "Body of " + unitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void destroy() {
        destroyed = true;
    }

    AdListener getAdListener() {
        return adListener;
    }

    /** Reports one impression per ad, none once destroyed. */
    void reportImpression() {
        if (destroyed || impressionReported) {
            return;
        }
        impressionReported = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
