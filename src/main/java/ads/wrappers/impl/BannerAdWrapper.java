/*
 * Wraps a banner AdView and turns its AdListener events into BaseAdWrapper's callback slots. The
 * adView field is filled from outside, and adListener forwards events only once something
 * registers it on that view. attachTo then places the view into a container.
 */
package ads.wrappers.impl;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ads.config.ConfigId;
import ads.wrappers.base.BaseAdWrapper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BannerAdWrapper extends BaseAdWrapper {
    @Nullable
    public AdView adView;
    @NotNull
public final AdListener adListener = new AdListener() {
    @Override
    public void onAdLoaded() {
        // Reading the field into a local before the null check keeps one value for both the check
        // and the call, even if the slot is reassigned in between.
        Function1<? super BaseAdWrapper, Unit> onLoaded = BannerAdWrapper.this.onLoaded;
    
        if (onLoaded != null)
            onLoaded.invoke(BannerAdWrapper.this);
      }
          
      @Override
      public void onAdFailedToLoad(@NotNull LoadAdError p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        Function1<? super String, Unit> onFailed = BannerAdWrapper.this.onFailed;
        if (onFailed != null) {
          String message = p0.getMessage();
          Intrinsics.checkNotNullExpressionValue(message, "p0.message");
          onFailed.invoke(message);
        }
  
      }
  
      // An opened banner is reported as a click through onClicked; this listener has no separate
      // onAdClicked override.
      @Override
      public void onAdOpened() {
        Function0<Unit> onClicked = BannerAdWrapper.this.onClicked;
        if (onClicked != null) {
          onClicked.invoke();
        }
  
      }
  
      @Override
      public void onAdClosed() {
        Function0<Unit> onDismissed = BannerAdWrapper.this.onDismissed;
        if (onDismissed != null) {
          onDismissed.invoke();
        }
  
      }
  
      @Override
      public void onAdImpression() {
        Function0<Unit> onShown = BannerAdWrapper.this.onShown;
        if (onShown != null) {
          onShown.invoke();
        }
  
      }
    };
    
    @Override
    public void destroy() {
        // Releases the banner's SDK resources if a view was set; a null view makes this a no-op.
        AdView view = this.adView;
        if (view != null) {
            view.destroy();
        }
    }

    /**
     * Moves the banner into parentV in three steps: it empties parentV, detaches the banner from
     * any parent it has, then adds it. Detaching first is required because Android's addView
     * throws IllegalStateException for a view that already has a parent. With no adView, the
     * container is just left empty.
     */
    public final void attachTo(@NotNull ViewGroup parentV) {
        Intrinsics.checkNotNullParameter(parentV, "parentV");
        parentV.removeAllViews();
        ViewGroup parent = null;
        Object adParent = this.adView;
        if (adParent != null) {
            // A view's parent is a ViewParent, not always a ViewGroup, hence the instanceof check
            // below.
            adParent = ((View)adParent).getParent();
        } else {
            adParent = null;
        }
        
        if (adParent instanceof ViewGroup) {
            parent = (ViewGroup)adParent;
        }
        
        if (parent != null) {
            // This clears every child of the old parent, not only the banner.
            parent.removeAllViews();
        }
        
        if (this.adView != null) {
            parentV.addView(this.adView);
        }
        
    }

    
    public BannerAdWrapper(@NotNull String adPos, @NotNull ConfigId config) {
        super(adPos, config);
        Intrinsics.checkNotNullParameter(adPos, "adPos");
        Intrinsics.checkNotNullParameter(config, "config");
    }
}
