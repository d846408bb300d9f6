/*
 * Shows an interstitial ad as soon as it loads, using the activity from the presenter's view; any
 * other loaded ad type is ignored.
 */
package app.connect.ui;

import ads.wrappers.base.AdCallback;
import ads.wrappers.base.BaseAdWrapper;
import ads.wrappers.impl.InterstitialAdWrapper;

import org.jetbrains.annotations.Nullable;

public final class NativeAdCallback extends AdCallback {
    public final ConnectPresenter presenter;

    public NativeAdCallback(ConnectPresenter connectPresenter) {
        this.presenter = connectPresenter;
    }

    @Override
    public void onLoaded(@Nullable BaseAdWrapper baseAdWrapper) {
        // getMnView() must return a view at load time, since its activity is used directly with no
        // null check.
        if (baseAdWrapper instanceof InterstitialAdWrapper) {
            ((InterstitialAdWrapper) baseAdWrapper).show(this.presenter.getMnView().getActivity());
        }
    }
}
