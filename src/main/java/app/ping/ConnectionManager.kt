/*
 * Turns a server list into one saved connection profile and reports the outcome to a Boolean
 * callback. connect hands the list to pingAll, and ConnectAttemptAction then sorts the returned
 * servers with DelayComparator and builds a Profile for each. Outside DEBUG, on an arm64 or x86
 * device, it first starts a VpnTunnel through ProxyStartCoroutine. In that case
 * TunnelEstablishedCallback decides whether latency tests run. Otherwise the profiles go straight
 * to ProfileLoader, which is also stored in onResult before either path starts.
 */
package app.ping

import android.os.Build
import app.ping.ServerFilter
import app.vpn.process.ProcessKiller
import app.vpn.profile.Profile
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnectionManager : ServerFilter() {

    /** A connect result whose success goes to onConnect; a failure is dropped. */
    abstract class ConnectCallback : (Boolean) -> Unit {
        abstract fun onConnect()

        override fun invoke(success: Boolean) {
            if (success) onConnect()
        }
    }


    /**
     * A null or empty list fails at once on the caller's thread; any other list is handled in
     * GlobalScope, so the callback may run on another thread.
     */
    fun connect(list: ArrayList<ConnServerEntity>?, callback: (Boolean) -> Unit) {

        if (list == null || list.isEmpty()) return callback.invoke(false)

        GlobalScope.launch {

            pingAll(1, list, ConnectAttemptAction(callback))
        }
    }

    inner class ConnectAttemptAction(val callback: (Boolean) -> Unit) : (ArrayList<ConnServerEntity>) -> Unit {

        override fun invoke(servers: ArrayList<ConnServerEntity>) {
            // The sort sets the order of the Profile list and so of the later probes; an empty
            // result is still rejected right after.
            Collections.sort(servers, DelayComparator())
            if (servers.isEmpty()) {
                callback.invoke(false)
                return
            }

            val loader = ProfileLoader(this)
            onResult = loader
            val profiles: ArrayList<Pair<ConnServerEntity, Profile>> = ArrayList<Pair<ConnServerEntity, Profile>>()

            servers.forEach {
                val pair = Pair(it, Profile().apply
                {
                    this.host = it.host
                    this.remotePort = it.port
                    this.countryCode = it.countryCode
                    this.city = it.cityName
                    this.name = it.cityName
                    this.method = it.method
                    this.password = it.pwd
                })
                profiles.add(pair)
            }

            // Matching is by substring, so "arm64-v8a", "x86" and "x86_64" all take the tunnel
            // path; a device that lists only "armeabi-v7a" loads profiles directly instead.
            if (!DEBUG && Build.SUPPORTED_ABIS.run { any { it.contains("arm64") } || any { it.contains("x86") } }) {
                try {
                  // A failure here is only logged, so the tunnel start still goes ahead.
                  ProcessKiller.killAll()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val sortList: ArrayList<Profile> = ArrayList<Profile>()
                profiles.forEach {
                    sortList. add( it. second)
                }


                tunnel = VpnTunnel()
                established.set(false)

                tunnel?.apply {
                    val testResult = TunnelEstablishedCallback(this@ConnectionManager, profiles, sortList)
                    try {
                        job = GlobalScope. launch(Dispatchers. Default) {
                           ProxyStartCoroutine(this@apply, testResult, sortList).run(this)
                       }
                    } catch (e: CancellationException) {
                        // cancelled: nothing to stop
                    } catch (e: UnknownHostException) {
                        // stop reports false to testResult, which hands the untested profile list
                        // to onFilterDone.
                        stop(testResult)
                    } catch (e: Throwable) {
                        stop(testResult)
                    } finally {
                        // A job that is still running is kept, so stop() can cancel it.
                        if (job?.isActive != true) job = null
                    }
                }
                // Returning keeps the direct loader path below from also running.
                return
            }

            val sortList: ArrayList<Profile> = ArrayList<Profile>()
            profiles.forEach {
                sortList. add( (it.second))
            }


            // Without a tunnel every profile reaches the loader untested, in delay order.
            loader.invoke(sortList)
        }


    }


}
