// Stand-in for shadowsocks-android's BaseService: the VPN library is not rebuilt here; only the State
// enum the app uses (the service reports the ordinal).
package com.github.shadowsocks.bg;

public final class BaseService {
    private BaseService() {
    }

    public enum State {
        Idle, Connecting, Connected, Stopping, Stopped
    }
}
