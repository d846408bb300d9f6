/*
 * Exercises the VPN core without the main screen: profile persistence in Core, route choice
 * through ProfileLoader and ConnectionManager, DelayComparator order, PingReader parsing, real
 * ping processes, and starting and stopping the tunnel. setUp deletes the saved profile and
 * empties ServerRouteCache's routes and cached JSON. Both are shared singletons that the route
 * tests read and write. Several tests wait in real time with sleep or idleUntil because route
 * reads, pings and the tunnel run off the test thread.
 */
package app.ping

import android.os.Build
import app.config.store.ConfigStore
import app.geo.ServerRouteCache
import app.vpn.Core
import app.vpn.profile.Profile
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import java.io.ByteArrayInputStream
import java.util.Collections
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import testsupport.Host

/** The VPN core's rules: the saved profile, route choice, delay order, ping parsing, the tunnel's error path. */
@RunWith(RobolectricTestRunner::class)
class VpnCoreTest {
    /**
     * Entries share port 8388 and the cipher, and differ only by city, host, country and a
     * city-based password.
     */
    private fun entity(city: String, host: String, country: String = "US") =
        ConnServerEntity(false, country, "Country $country", city, host, 8388, "pw-$city", "aes-256-gcm")

    /**
     * Port, password and method are fixed; only name, host and country vary, which is what the
     * route tests change.
     */
    private fun profile(city: String, host: String, country: String) = Profile().apply {
        name = city; this.host = host; countryCode = country; remotePort = 8388; password = "pw"; method = "aes-256-gcm"
    }

    @Before
    fun setUp() {
        Core.profileFile.delete()
        synchronized(ServerRouteCache.instance.routes) { ServerRouteCache.instance.routes.clear() }
        ServerRouteCache.instance.cachedJson = "[]"
    }

    @Test
    fun profileSaveAndLoad() {
        // The values include '&' and move every field away from its default, so a lost or merged
        // field shows up as a mismatch.
        val saved = Profile().apply {
            name = "Local&01"; host = "127.0.0.1"; password = "se&cret"; method = "chacha20-ietf-poly1305"
            remotePort = 8980; route = "bypass-lan"; remoteDns = "dns.local"; proxyApps = "a.b"; bypass = "c.d"
            udpdns = true; ipv6 = false; individual = true; tfo = true; autoStart = false; plugin = "p"
            rx = 12; tx = 34; elapsed = 56; countryCode = "DE"
        }
        Core.saveProfile(saved)
        val loaded = Core.loadProfile()!!
        // Compared as two lists so a single failure shows every field at once.
        assertEquals(
            listOf(saved.name, saved.host, saved.password, saved.method, saved.remotePort, saved.route, saved.remoteDns,
                saved.proxyApps, saved.bypass, saved.udpdns, saved.ipv6, saved.individual, saved.tfo, saved.autoStart,
                saved.plugin, saved.rx, saved.tx, saved.elapsed, saved.countryCode),
            listOf(loaded.name, loaded.host, loaded.password, loaded.method, loaded.remotePort, loaded.route, loaded.remoteDns,
                loaded.proxyApps, loaded.bypass, loaded.udpdns, loaded.ipv6, loaded.individual, loaded.tfo, loaded.autoStart,
                loaded.plugin, loaded.rx, loaded.tx, loaded.elapsed, loaded.countryCode)
        )
        // Saving null leaves the earlier file in place: the next load still returns "Local&01".
        Core.saveProfile(null)
        assertEquals("Local&01", Core.loadProfile()!!.name)
        Core.profileFile.writeText("bm90IGEgcHJvZmlsZQ") // Base64 of too few fields
        // A file with too few fields loads as null instead of throwing.
        assertNull(Core.loadProfile())
    }

    /**
     * Runs one ProfileLoader pass with an action that records the reported result, then reads back
     * any saved profile. The pair is (reported result, saved profile or null).
     */
    private fun choose(profiles: ArrayList<Profile>): Pair<Boolean?, Profile?> {
        var result: Boolean? = null
        val attempt = ConnectionManager().ConnectAttemptAction { result = it }
        ProfileLoader(attempt).invoke(profiles)
        return result to (if (Core.profileFile.exists()) Core.loadProfile() else null)
    }

    @Test
    fun routesPickByHostOrByCountry() {
        ConfigStore.getInstance().putUserCountry("US")
        // Two US profiles and one DE, so US must be settled by host and the default route by
        // country code.
        val profiles = arrayListOf(profile("A", "127.0.0.2", "US"), profile("B", "127.0.0.3", "US"), profile("C", "127.0.0.4", "DE"))
        // Route data from the fetched list: entries longer than 4 characters are hosts (never contacted here).
        ServerRouteCache.instance.cachedJson = """[{"US":["127.0.0.3",""]},{"default":["de"]}]"""
        assertEquals(true to "127.0.0.3", choose(profiles).let { it.first to it.second?.host })
        // Routes in memory are used as they are; an unknown country takes "default", matched by country code.
        ConfigStore.getInstance().putUserCountry("JP")
        // JP has no entry, so "default" with "de" applies and C (country "DE") is picked. This
        // shows the code match ignores case.
        assertEquals(true to "C", choose(profiles).let { it.first to it.second?.name })
        // No profile at all fails.
        Core.profileFile.delete()
        // The file is deleted first, so the null in the pair means this pass saved nothing.
        assertEquals(false to null, choose(arrayListOf()))
    }

    @Test
    fun noRouteDataReportsOnceAfterTheDelayedRead() {
        var calls = 0
        // Two countries and no route data (the cache is "[]" from setUp). The action must be
        // called exactly once, not once per profile and not again later.
        ProfileLoader(ConnectionManager().ConnectAttemptAction { calls++ })
            .invoke(arrayListOf(profile("A", "127.0.0.2", "US"), profile("B", "127.0.0.3", "GB")))
        // The delayed route read runs 4 s after the load.
        Thread.sleep(5000)
        // The 5 s sleep covers the 4 s delayed read with a 1 s margin.
        assertEquals(1, calls)
    }

    @Test
    fun delaysSortAscending() {
        // Delays of 80 and 5 must come out as fast, then slow.
        val slow = entity("slow", "s.test").apply { delay = 80 }
        val fast = entity("fast", "f.test").apply { delay = 5 }
        val list = arrayListOf(slow, fast)
        Collections.sort(list, DelayComparator())
        assertEquals(listOf(fast, slow), list)
        // A null argument compares as equal instead of throwing.
        assertEquals(0, DelayComparator().compare(null, fast))
    }

    @Test
    fun pingOutputGivesTheAverage() {
        val target = entity("Local", "127.0.0.1")
        val heard = ArrayList<ConnServerEntity>()
        // Only the rtt line carries the result: its avg field, 20.456, becomes delay 20 with the
        // fraction dropped.
        val output = "PING 127.0.0.1 56(84) bytes of data.\n" +
            "rtt min/avg/max/mdev = 10.123/20.456/30.789/1.200 ms\n"
        PingReader(PingResult(ByteArrayInputStream(output.toByteArray()), "OUTPUT:127.0.0.1", target)) { heard.add(it) }.read()
        assertEquals(20, target.delay)
        assertEquals(listOf(target), heard)
        assertTrue(target.isComplete())

        val lost = entity("Lost", "127.0.0.1")
        // Output with no rtt summary and a null callback leaves the entity incomplete, and nothing
        // is called.
        PingReader(PingResult(ByteArrayInputStream("1 packets transmitted, 0 received, avg n/a/..x\n".toByteArray()), "OUTPUT", lost), null).read()
        assertFalse(lost.isComplete())
    }

    @Test
    fun realPingMeasuresLoopback() {
        val local = entity("Local", "127.0.0.1")
        var done: ArrayList<ConnServerEntity>? = null
        // Because pingAll runs inside runBlocking, the callback has already fired by the time the
        // assertions run.
        runBlocking { ConnectionManager().pingAll(1, arrayListOf(local)) { done = it } }
        assertEquals(listOf(local), done)
        assertTrue(local.isComplete())
    }

    @Test
    fun cancelledPingEndsItsProcess() {
        // Counts child processes of this JVM whose command ends in "ping", i.e. the real processes
        // that pingAll starts.
        fun pings() = ProcessHandle.current().children().filter { it.info().command().orElse("").endsWith("ping") }.count()
        // Launched in GlobalScope so the test can cancel it while the ping process is still
        // running.
        val run = GlobalScope.launch { ConnectionManager().pingAll(30, arrayListOf(entity("Local", "127.0.0.1"))) {} }
        assertTrue(Host.idleUntil { pings() > 0 })
        runBlocking { run.cancelAndJoin() }
        // After cancelAndJoin, every ping child must be gone within 2 s, so cancelling the
        // coroutine has to end the process.
        assertTrue(Host.idleUntil(2000) { pings() == 0L })
    }

    @Test
    fun aStartedTunnelCanBeStopped() {
        // The ABI list is fixed so the tunnel path taken does not depend on the machine running
        // the test.
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("x86_64"))
        // Every Default thread is held, so the tunnel coroutine waits to start.
        val hold = CountDownLatch(1)
        repeat(Runtime.getRuntime().availableProcessors().coerceAtLeast(2)) { GlobalScope.launch(Dispatchers.Default) { hold.await() } }
        val manager = ConnectionManager()
        // The tunnel object is set while invoke runs, before the held coroutine body can start.
        manager.ConnectAttemptAction { }.invoke(arrayListOf(entity("Local-01", "127.0.0.1")))
        val tunnel = manager.tunnel!!
        val job = tunnel.job
        // Stop is called before the latch is released, so the job is cancelled before its
        // coroutine gets a thread.
        tunnel.stop(null)
        hold.countDown()
        assertTrue(job!!.isCancelled)
    }

    @Test
    fun tunnelThatCannotStartStillPicksAProfile() {
        // On arm64/x86 release builds the native tunnel is tried first; ss-local does not exist here.
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("x86_64"))
        var result: Boolean? = null
        // Success is reported once a profile is chosen, even though the native tunnel cannot start
        // here.
        ConnectionManager().connect(arrayListOf(entity("Local-01", "127.0.0.1"))) { result = it }
        assertTrue(Host.idleUntil(15000, 10) { result != null })
        assertEquals(true, result)
        assertEquals("Local-01", Core.loadProfile()!!.name)
        // The tunnel config is written as JSON under noBackupFilesDir, with the profile's port and
        // UDP enabled alongside TCP.
        val config = org.json.JSONObject(java.io.File(Core.app.noBackupFilesDir, "shadowsocks.conf").readText())
        assertEquals(8388, config.getInt("server_port"))
        assertEquals("tcp_and_udp", config.getString("mode"))
    }

    @Test
    fun filterResultIsHandledOnce() {
        val filter = ServerFilter()
        val got = ArrayList<Any>()
        filter.onResult = { got.add(it) }
        // Two results arrive; only the first reaches onResult, so the size stays 1.
        filter.onFilterDone(arrayListOf(profile("A", "a.test", "US")))
        filter.onFilterDone(arrayListOf(profile("B", "b.test", "US")))
        assertEquals(1, got.size)
    }
}
