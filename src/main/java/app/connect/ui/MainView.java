/*
 * Contract the connect presenter uses to drive its screen: connection state and traffic updates,
 * the loading flag, ad display, and access to the hosting activity.
 */
package app.connect.ui;

import ads.wrappers.base.NativeAdWrapperBase;
import ads.wrappers.impl.BannerAdWrapper;

import com.github.shadowsocks.bg.BaseService.State;
import com.tools.free.fast.privatevpn.ui.main.MainActivity;

import org.jetbrains.annotations.NotNull;

public interface MainView {
    @NotNull
    MainActivity getActivity();

    void onStateChanged(@NotNull State state, boolean animate);

    void resetConnection();

    void setLoading(boolean loading);

    void showBannerAd(@NotNull BannerAdWrapper bannerAdWrapper);

    void showNativeAd(@NotNull NativeAdWrapperBase nativeAdWrapperBase);

    /**
     * Takes the send rate, then the receive rate, then the send total and the receive total, in
     * that order.
     */
    void updateTraffic(long txRate, long rxRate, long txTotal, long rxTotal);
}
