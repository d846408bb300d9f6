/*
 * Drives the main screen end to end under Robolectric. Each test writes the chosen server and the
 * first-open flag into ConfigStore, launches MainActivity, and triggers the flow through
 * launchConnect. It then watches the shared Core.state move through Connecting, Connected,
 * Stopping or Stopped. setUp resets Core.state, the fetched server list and the saved profile file
 * because all three are process-wide and would otherwise carry over between tests. connectAndStart
 * waits in a fixed order: first the profile file, then the service start request, then Connected.
 */
package app.connect.ui

import android.content.Intent
import app.config.store.ConfigStore
import app.vpn.Core
import com.github.shadowsocks.bg.BaseService.State
import com.google.gson.Gson
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import com.tools.free.fast.privatevpn.ui.main.MainActivity
import com.tools.free.fast.privatevpn.ui.others.ResultActivity
import app.server.list.ServerRepository
import android.os.Looper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Host

/** Connect, auto connect and disconnect, through MainActivity and its presenter as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class ConnectFlowTest {
    /**
     * A complete server on loopback, so the ping and profile steps run against the local host. The
     * auto-connect test also puts this same object in the repository and reads its delay back.
     */
    private val local = ConnServerEntity(false, "US", "America", "Local-01", "127.0.0.1", 8388, "secret", "aes-256-gcm")
    private lateinit var main: MainActivity
    private var result: Intent? = null

    @Before
    fun setUp() {
        Core.state = State.Idle
        ServerRepository.servers = null
        Core.profileFile.delete()
    }

    private fun openMain(server: ConnServerEntity) {
        val store = ConfigStore.getInstance()
        // Written before launch, since the screen is opened with whatever server is cached at that
        // point.
        store.store!!.encode(store.cachedServerKey, Gson().toJson(server))
        store.store!!.encode(store.firstOpenGuideKey, true)
        main = Host.launch(MainActivity::class.java)
        // Cleared so that later checks of started services see only what the connect flow itself
        // starts.
        shadowOf(Host.app).clearStartedServices() // Robolectric lists the binding among them
    }

    /** Runs the flow at real-time pace until the VPN start is asked for, then starts the service. */
    private fun connectAndStart(service: org.robolectric.android.controller.ServiceController<*>) {
        main.launchConnect()
        assertEquals(State.Connecting, Core.state)
        // Polled every 10 ms for up to 20 s while the ping runs in real time. The profile file
        // appearing shows that a server was chosen and saved.
        assertTrue(Host.idleUntil(20000, 10) { Core.profileFile.exists() })
        // The cast is needed because the helper takes the untyped ServiceController<*>.
        @Suppress("UNCHECKED_CAST")
        assertTrue(Host.idleUntil(20000) { Host.startRequested(service as org.robolectric.android.controller.ServiceController<com.github.shadowsocks.bg.VpnService>) })
        assertTrue(Host.idleUntil { Core.state == State.Connected })
        // Captured only after Connected, so it is the screen the flow opens on success.
        result = shadowOf(main).nextStartedActivity
    }

    @Test
    fun connectToChosenServerThenDisconnect() {
        val service = Host.createVpnService()
        openMain(local)
        connectAndStart(service)
        assertEquals("127.0.0.1", Core.loadProfile()!!.host)
        assertEquals(8388, Core.loadProfile()!!.remotePort)
        assertTrue(Core.isConnected())
        assertEquals(ResultActivity::class.java.name, result!!.component!!.className)
        assertTrue(result!!.getBooleanExtra("connect", false))

        // A second launchConnect while connected disconnects: the state is Stopping at once and
        // Stopped within 15 s.
        main.launchConnect()
        assertEquals(State.Stopping, Core.state)
        assertTrue(Host.idleUntil(15000) { Core.state == State.Stopped })
        val lost = shadowOf(main).nextStartedActivity
        // The default is true, so a missing "connect" extra would also fail this check.
        assertFalse(lost.getBooleanExtra("connect", true))
    }

    @Test
    fun autoConnectUsesTheFetchedList() {
        ServerRepository.servers = arrayListOf(local)
        val service = Host.createVpnService()
        // The first flag set, with an empty host and port 0, selects auto mode, so the server must
        // come from ServerRepository.servers; hence the profile name "Local-01".
        openMain(ConnServerEntity(true, "", "Auto", "Auto", "", 0, "", ""))
        connectAndStart(service)
        assertEquals("Local-01", Core.loadProfile()!!.name)
        assertEquals(0, local.delay)
    }

    @Test
    fun pingPastTenSecondsGivesUp() {
        openMain(local)
        main.launchConnect()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // The looper clock is moved 10.5 s past the start, beyond the ten-second limit. The
        // idleUntil with a false condition then just waits 2 s for background work to finish.
        looper.idleFor(10500, TimeUnit.MILLISECONDS)
        Host.idleUntil(2000) { false }
        assertEquals(State.Stopped, Core.state)
        assertNull(shadowOf(Host.app).nextStartedService)
    }
}
