/*
 * Keeps at most one binding to the VPN service. connect binds with auto-create; onServiceConnected
 * links a death watch, registers the service-side callback and hands the service to the Callback;
 * disconnect undoes these steps. Events from the service are posted to the handler before they
 * reach the Callback, and so is binder death. The connected flag stops a second bind and skips
 * unbinding when nothing was bound.
 */
package app.vpn.d

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService

/**
 * Binds the VPN service and hands its state and traffic to [Callback] on [handler]'s thread.
 */
class ServiceConnection(private val handler: Handler) : android.content.ServiceConnection, IBinder.DeathRecipient {

    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
        fun trafficPersisted(profileId: Long)
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected()
        fun onBinderDied()
    }

    private var callback: Callback? = null
    private var binder: IBinder? = null
    private var connected = false
    var service: IShadowsocksService? = null
        private set

    private val serviceCallback = object : IShadowsocksServiceCallback {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            // The service sends the state as its ordinal and values()[state] maps it back, so both
            // sides must share the enum order; a number outside the range throws.
            handler.post { callback?.stateChanged(BaseService.State.values()[state], profileName, msg) }
        }

        override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
            handler.post { callback?.trafficUpdated(profileId, stats) }
        }

        override fun trafficPersisted(profileId: Long) {
            handler.post { callback?.trafficPersisted(profileId) }
        }
    }

    fun connect(context: Context, callback: Callback) {
        // A second connect while bound returns here, and the first callback stays in place.
        if (connected) return
        connected = true
        this.callback = callback
        context.bindService(Intent(context, VpnService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(context: Context) {
        unregister()
        // unbindService throws IllegalArgumentException for a connection that is not registered;
        // it is swallowed so disconnect can run in any state.
        if (connected) try {
            context.unbindService(this)
        } catch (_: IllegalArgumentException) {
        }
        connected = false
        binder?.unlinkToDeath(this, 0)
        binder = null
        callback = null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A null binder, or one that does not yield this interface, ends the call before any field
        // is set.
        val service = IShadowsocksService.Stub.asInterface(binder ?: return) ?: return
        this.binder = binder
        try {
            // linkToDeath throws RemoteException when the service process is already gone; it is
            // ignored and registration still runs.
            binder.linkToDeath(this, 0)
        } catch (_: RemoteException) {
        }
        this.service = service
        service.registerCallback(serviceCallback)
        callback?.onServiceConnected(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        unregister()
        callback?.onServiceDisconnected()
        service = null
        binder = null
    }

    /**
     * Only the field is cleared here; the Callback is reached through the handler, like every
     * other event.
     */
    override fun binderDied() {
        service = null
        handler.post { callback?.onBinderDied() }
    }

    /**
     * Shared by disconnect and onServiceDisconnected; a service that has died throws
     * RemoteException here, which is ignored.
     */
    private fun unregister() {
        try {
            service?.unregisterCallback(serviceCallback)
        } catch (_: RemoteException) {
        }
    }
}
