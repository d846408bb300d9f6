// Stand-in for Google Mobile Ads' NativeAdView: not served by any registry here; a FrameLayout holding
// the asset views. setNativeAd reports an impression to the ad's AdListener, and a click on a
// registered asset view reports onAdClicked.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        View.OnClickListener click = v -> {
            AdListener listener = ad.getAdListener();
            if (listener != null) {
                listener.onAdClicked();
            }
        };
        for (View v : new View[] {headlineView, bodyView, iconView, callToActionView, mediaView}) {
            if (v != null) {
                v.setOnClickListener(click);
            }
        }
        ad.reportImpression();
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
