/*
 * Receives ad events for the connect screen and writes them into the shared ConnectPresenter. A
 * shown ad marks the presenter busy, and a loaded banner or native ad is handed to the presenter's
 * MainView. For native ads the presenter keeps a single current ad in homeNativeAd, which this
 * callback replaces on each native load. The presenter's view must already be set when a banner or
 * native ad arrives, or the load path throws.
 */
package app.connect.ui;

import ads.wrappers.base.AdCallback;
import ads.wrappers.base.BaseAdWrapper;
import ads.wrappers.base.NativeAdWrapperBase;
import ads.wrappers.impl.BannerAdWrapper;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class MainAdCallback extends AdCallback {
    public final ConnectPresenter presenter;

    public MainAdCallback(ConnectPresenter connectPresenter) {
        this.presenter = connectPresenter;
    }

    @Override
    public void onShown() {
        this.presenter.busy = true;
    }

    @Override
    public void onLoaded(@Nullable BaseAdWrapper baseAdWrapper) {
        // The banner path sets loading true and the native path sets it false. Both then stamp
        // adLoadedAt with the current time.
        if (baseAdWrapper instanceof BannerAdWrapper) {
            ConnectPresenter connectPresenter = this.presenter;
            connectPresenter.loading = true;
            MainView mainView = connectPresenter.getMnView();
            if (mainView != null) {
                mainView.showBannerAd((BannerAdWrapper) baseAdWrapper);
            } else {
                // A missing view is reported as an uninitialized property; the throw null after it
                // is never reached, because this call itself throws.
                Intrinsics.throwUninitializedPropertyAccessException("mnView");
                throw null;
            }
        } else if (baseAdWrapper instanceof NativeAdWrapperBase) {
            this.presenter.loading = false;
            // The old native ad is destroyed before homeNativeAd is overwritten, so the presenter
            // holds one live native ad; without this the replaced ad would never be destroyed.
            BaseAdWrapper previous = this.presenter.homeNativeAd;
            if (previous != null) {
                previous.destroy();
            }
            ConnectPresenter connectPresenter = this.presenter;
            connectPresenter.homeNativeAd = (NativeAdWrapperBase) baseAdWrapper;
            MainView mainView = connectPresenter.getMnView();
            if (mainView != null) {
                mainView.showNativeAd((NativeAdWrapperBase) baseAdWrapper);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mnView");
                throw null;
            }
        } else {
            // Other ad types return early and leave adLoadedAt unchanged.
            return;
        }
        this.presenter.adLoadedAt = System.currentTimeMillis();
    }
}
