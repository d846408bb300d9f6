// Stand-in for shadowsocks-android's DeviceStorageApp: the VPN library is not rebuilt here; a
// ContextWrapper over the device-protected storage context.
package com.github.shadowsocks.utils;

import android.content.Context;
import android.content.ContextWrapper;

public class DeviceStorageApp extends ContextWrapper {
    public DeviceStorageApp(Context context) {
        super(context.createDeviceProtectedStorageContext());
    }
}
