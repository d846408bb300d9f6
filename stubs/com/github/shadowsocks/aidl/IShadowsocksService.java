// Stand-in for shadowsocks-android's aidl IShadowsocksService: the VPN library is not rebuilt here; an
// in-process binder interface (no IPC marshalling).
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IShadowsocksService extends IInterface {
    /** An ordinal of BaseService.State. */
    int getState();

    void registerCallback(IShadowsocksServiceCallback cb);

    void unregisterCallback(IShadowsocksServiceCallback cb);

    abstract class Stub extends Binder implements IShadowsocksService {
        /** In-process only: the binder itself when it is a service, else null. */
        public static IShadowsocksService asInterface(IBinder obj) {
            return obj instanceof IShadowsocksService ? (IShadowsocksService) obj : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
