// Stand-in for shadowsocks-android's aidl IShadowsocksServiceCallback: the VPN library is not rebuilt
// here; an in-process callback, invoked on the main thread.
package com.github.shadowsocks.aidl;

public interface IShadowsocksServiceCallback {
    /** state is an ordinal of BaseService.State. */
    void stateChanged(int state, String profileName, String msg);

    void trafficUpdated(long profileId, TrafficStats stats);

    void trafficPersisted(long profileId);
}
