/*
 * Receives the result of an interstitial load and reports it through a two-argument callback:
 * (null, message) on failure, (wrapper, "") on success. On success it builds a fresh
 * InterstitialAdWrapper whose shown, clicked and dismissed slots forward to the matching slots of
 * the AdCallback given at construction. It then attaches an InterstitialCallback so full-screen
 * events reach the wrapper before the caller ever sees the ad.
 */
package app.ads.loader;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.jetbrains.annotations.NotNull;

import ads.config.ConfigId;
import ads.wrappers.base.AdCallback;
import ads.wrappers.impl.InterstitialAdWrapper;
import ads.wrappers.impl.InterstitialCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
   /**
    * Invoked with a wrapper or null as the first argument and an error message or "" as the
    * second.
    */
   public final Function2 callback;
   public final String adPos;
   public final ConfigId config;
   public final AdCallback wrapper;

   public InterstitialLoadListener(@NotNull Function2 callback, @NotNull String adPos, @NotNull ConfigId config, @NotNull AdCallback wrapper) {
      this.callback = callback;
      this.adPos = adPos;
      this.config = config;
      this.wrapper = wrapper;
   }

   @Override
   public void onAdFailedToLoad(@NotNull  LoadAdError p0) {
       Intrinsics.checkNotNullParameter(p0, "p0");
       Function2 loadCallback = callback;
       String message = p0.getMessage();
       // A missing message becomes "error", so a failure always carries non-null text.
       if (message == null) {
           message = "error";
       }

       Intrinsics.checkNotNullExpressionValue(message, "p0.message ?: \"error\"");
       loadCallback.invoke(null, message);
   }

   @Override
   public void onAdLoaded(@NotNull  InterstitialAd p0) {
       Intrinsics.checkNotNullParameter(p0, "p0");
       final InterstitialAdWrapper adWrapper = new InterstitialAdWrapper(adPos, config);

       adWrapper.setOnShown(new Function0<Unit>() {
           @Override
           public Unit invoke() {
               // The AdCallback slot is read when the event fires, not when the wrapper is built,
               // so slots assigned later are still honoured.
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
       Intrinsics.checkNotNullParameter(p0, "ad");
       adWrapper.interstitialAd = p0;
       // The full-screen callback is attached before the wrapper is handed out, so a show started
       // from inside callback already routes its events.
       p0.setFullScreenContentCallback(new InterstitialCallback(adWrapper));
       callback.invoke(adWrapper, "");
   }
}
