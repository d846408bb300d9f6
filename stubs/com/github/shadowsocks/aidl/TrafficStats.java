// Stand-in for shadowsocks-android's aidl TrafficStats: the VPN library is not rebuilt here; rates and
// totals in bytes.
package com.github.shadowsocks.aidl;

public class TrafficStats {
    public final long txRate;
    public final long rxRate;
    public final long txTotal;
    public final long rxTotal;

    public TrafficStats(long txRate, long rxRate, long txTotal, long rxTotal) {
        this.txRate = txRate;
        this.rxRate = rxRate;
        this.txTotal = txTotal;
        this.rxTotal = rxTotal;
    }

    @Override
    public String toString() {
        return "TrafficStats(tx " + txRate + "/s " + txTotal + ", rx " + rxRate + "/s " + rxTotal + ")";
    }
}
