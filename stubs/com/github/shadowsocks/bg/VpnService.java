// Stand-in for shadowsocks-android's VpnService: a device VPN is not rebuilt here. A plain service that
// walks the connection states for the saved profile (Core.loadProfile), reports this app's traffic once
// a second while Connected, and stops on the "com.github.shadowsocks.CLOSE" broadcast. Callbacks run on
// the main thread.
package com.github.shadowsocks.bg;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.aidl.TrafficStats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.vpn.Core;
import app.vpn.profile.Profile;

public class VpnService extends Service {
    private static final String ACTION_CLOSE = "com.github.shadowsocks.CLOSE";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IShadowsocksServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile BaseService.State state = BaseService.State.Idle;
    private String profileName;
    private long baseTx, baseRx, lastTx, lastRx;

    private final IShadowsocksService.Stub binder = new IShadowsocksService.Stub() {
        @Override
        public int getState() {
            return state.ordinal();
        }

        @Override
        public void registerCallback(IShadowsocksServiceCallback cb) {
            if (cb != null && !callbacks.contains(cb)) {
                callbacks.add(cb);
            }
        }

        @Override
        public void unregisterCallback(IShadowsocksServiceCallback cb) {
            callbacks.remove(cb);
        }
    };

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    };

    /**
     * Unlike shadowsocks-android, which builds a tunnel interface and starts its proxy before
     * reporting Connected, this stub only loads the profile and reports Connected, so no traffic
     * goes through a VPN.
     */
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            if (state != BaseService.State.Connecting) {
                return;
            }
            Profile profile;
            try {
                profile = Core.INSTANCE.loadProfile();
            } catch (Exception e) {
                fail(String.valueOf(e));
                return;
            }
            if (profile == null) {
                fail("No valid profile");
                return;
            }
            baseTx = lastTx = uidTx();
            baseRx = lastRx = uidRx();
            profileName = profile.getName();
            changeState(BaseService.State.Connected, null);
            handler.postDelayed(trafficTick, 1000);
        }
    };

    private final Runnable trafficTick = new Runnable() {
        @Override
        public void run() {
            if (state != BaseService.State.Connected) {
                return;
            }
            long tx = uidTx();
            long rx = uidRx();
            TrafficStats stats = new TrafficStats(Math.max(0, tx - lastTx), Math.max(0, rx - lastRx),
                    Math.max(0, tx - baseTx), Math.max(0, rx - baseRx));
            lastTx = tx;
            lastRx = rx;
            for (IShadowsocksServiceCallback cb : callbacks) {
                // This stub always sends profile id 0 and this app's own uid byte counts, whereas
                // shadowsocks-android reports the running profile's id and the proxy's traffic.
                cb.trafficUpdated(0, stats);
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(connect);
        handler.removeCallbacks(trafficTick);
        profileName = null;
        changeState(BaseService.State.Connecting, null);
        handler.post(connect);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);
        handler.removeCallbacks(connect);
        handler.removeCallbacks(trafficTick);
        if (state == BaseService.State.Connecting || state == BaseService.State.Connected) {
            changeState(BaseService.State.Stopped, null);
        }
        super.onDestroy();
    }

    private void stop() {
        handler.removeCallbacks(connect);
        handler.removeCallbacks(trafficTick);
        if (state != BaseService.State.Stopping && state != BaseService.State.Stopped) {
            changeState(BaseService.State.Stopping, null);
            changeState(BaseService.State.Stopped, null);
        }
        stopSelf();
    }

    private void fail(String msg) {
        changeState(BaseService.State.Stopped, msg);
        stopSelf();
    }

    private void changeState(BaseService.State newState, String msg) {
        state = newState;
        for (IShadowsocksServiceCallback cb : callbacks) {
            cb.stateChanged(newState.ordinal(), profileName, msg);
        }
    }

    /** Negative readings (unsupported) count as 0. */
    private static long uidTx() {
        return Math.max(0, android.net.TrafficStats.getUidTxBytes(Process.myUid()));
    }

    private static long uidRx() {
        return Math.max(0, android.net.TrafficStats.getUidRxBytes(Process.myUid()));
    }
}
