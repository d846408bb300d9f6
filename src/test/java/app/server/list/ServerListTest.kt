/*
 * Tests the servers screen and ServerRepository's fetch behind it. The fetch reads a JSON document
 * from the app's files dir, which serve writes or removes. The list is built from city, country
 * and list JSON, then Base64-encoded with a prefix into "s-list". Tests check sorting by country,
 * flag icons, the row-click result, fallback to the bundled list on any failure, prefix skipping,
 * and that the timeout and the remote answer deliver at most once between them. reset clears the
 * cached list and MainActivity.rewardPending, both of which are static and shared across tests.
 */
package app.server.list

import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.flags.CountryFlags
import com.tools.free.fast.privatevpn.R
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import com.tools.free.fast.privatevpn.ui.main.MainActivity
import com.tools.free.fast.privatevpn.ui.server.ServersActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Host

/** The server list screen and the rules of the list fetch it rests on. */
@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    /**
     * Every city points at loopback on port 8388, so only the names differ between rows.
     */
    private fun city(name: String) = """{"cname":"$name","ip":"127.0.0.1","port":8388,"pwd":"p","method":"aes-256-gcm"}"""
    private fun country(code: String, name: String, vararg cities: String) =
        """{"ccode":"$code","sname":"$name","city":[${cities.joinToString(",") { city(it) }}]}"""
    private fun list(vararg countries: String) = """{"content":[${countries.joinToString(",")}]}"""
    /**
     * NO_WRAP keeps the Base64 on one line. The prefix comes before it and the whole value is
     * quoted as a JSON string.
     */
    private fun sList(prefix: String, json: String) =
        "\"" + prefix + Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP) + "\""

    /** Puts the Firestore document in place; null removes it (the fetch then fails, as offline). */
    private fun serve(document: String?) {
        val file = File(Host.app.filesDir, "firestore/operationConfig/servers.json")
        file.parentFile!!.mkdirs()
        if (document == null) file.delete() else file.writeText(document)
    }

    /**
     * Casts the holder at every position, so callers first wait until all rows are laid out.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map {
        rv.findViewHolderForAdapterPosition(it) as ServerAdapter.ServerViewHolder
    }

    /**
     * Returns the resource id the flag drawable was created from, so flags compare as R.drawable
     * ids.
     */
    private fun flag(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Before
    fun reset() {
        ServerRepository.servers = null
        MainActivity.rewardPending = false
    }

    @Test
    fun remoteListShownSortedByCountryAndRowClickReturnsServer() {
        serve("""{"s-list":${sList("#v1!", list(country("US", "United States", "Dallas"),
            country("DE", "Germany", "Berlin", "Munich"), country("AU", "Australia", "Sydney")))}}""")
        val activity = Host.launch(ServersActivity::class.java)
        val rv = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Four cities across three countries; it waits until both the adapter count and the
        // laid-out children reach 4.
        assertTrue(Host.idleUntil { rv.adapter!!.itemCount == 4 && rv.childCount == 4 })
        val rows = rows(rv)
        // Rows come out ordered by country code (AU, DE, US), with both DE cities kept together.
        assertEquals(listOf("AU - Sydney", "DE - Berlin", "DE - Munich", "US - Dallas"), rows.map { it.nameView.text.toString() })
        assertEquals(listOf(R.drawable.flag_au, R.drawable.flag_de, R.drawable.flag_de, R.drawable.flag_us), rows.map { flag(it.flagView) })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.overlay).visibility)

        // Row 2 is "DE - Munich". Clicking it returns that entity under "server_key" with
        // RESULT_OK and finishes without setting rewardPending.
        rows[2].itemView.performClick()
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("server_key") as ConnServerEntity
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("DE" to "Munich", picked.countryCode to picked.cityName)
        assertTrue(activity.isFinishing)
        assertFalse(MainActivity.rewardPending)
    }

    @Test
    fun bundledListShownWhenFetchFailsAndBackSetsRewardPending() {
        // Fetched first so the test knows the fallback list before the screen opens.
        val bundled = bundled()
        val activity = Host.launch(ServersActivity::class.java)
        val rv = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Well inside the 8 s timeout: the failed fetch itself hands over the bundled list.
        assertTrue(Host.idleUntil(3000) { rv.childCount == bundled.size })
        assertEquals(bundled, rows(rv).map { it.nameView.text.toString() })

        // Back, unlike choosing a row, sets rewardPending before finishing.
        activity.findViewById<View>(R.id.back_image).performClick()
        assertTrue(MainActivity.rewardPending)
        assertTrue(activity.isFinishing)
    }

    /**
     * Records each delivery as "CC - City" strings. More than one entry in calls means the
     * callback fired more than once.
     */
    private fun fetch(timeoutMs: Long): MutableList<List<String>> {
        val calls = mutableListOf<List<String>>()
        // The !! makes a null delivery fail the test.
        ServerRepository.fetchServers({ list -> calls += list!!.map { "${it.countryCode} - ${it.cityName}" } }, timeoutMs)
        return calls
    }

    /** The list the app itself falls back to, as one offline fetch delivers it. */
    private fun bundled(): List<String> {
        serve(null)
        ServerRepository.servers = null
        // A 60 s timeout means only the failed fetch, never the timer, can deliver within the 3 s
        // wait.
        val calls = fetch(60_000)
        assertTrue(Host.idleUntil(3000) { calls.isNotEmpty() })
        // single() also proves there was exactly one delivery.
        assertTrue(calls.single().isNotEmpty())
        return calls.single()
    }

    @Test
    fun loaderFailuresFallBackToBundledListAndPrefixIsSkipped() {
        val bundled = bundled()
        // Covered cases: no file, no s-list, s-list not a string, empty content, and a country
        // with no cities. Each one must deliver the bundled list.
        val broken = listOf(null, "{}", """{"s-list":42}""", """{"s-list":${sList("abcd", list())}}""",
            """{"s-list":${sList("abcd", list(country("DE", "Germany")))}}""")
        for (document in broken) {
            serve(document)
            ServerRepository.servers = null
            val calls = fetch(60_000)
            assertTrue(document, Host.idleUntil(3000) { calls.isNotEmpty() })
            assertEquals(document, listOf(bundled), calls)
            // Fallback lists are not cached: servers stays null after each of these cases.
            assertNull(ServerRepository.servers)
        }
        // The prefix is dropped even when it reads as Base64 itself ("QUJD" is "ABC").
        serve("""{"s-list":${sList("QUJD", list(country("JP", "Japan", "Tokyo")))}}""")
        val calls = fetch(60_000)
        assertTrue(Host.idleUntil(3000) { calls.isNotEmpty() })
        // A good fetch delivers exactly once and also stores its list in ServerRepository.servers.
        assertEquals(listOf(listOf("JP - Tokyo")), calls)
        assertEquals("Tokyo", ServerRepository.servers!!.single().cityName)
    }

    @Test
    fun timeoutAndRemoteResultNeverBothDeliver() {
        val bundled = bundled()
        // Bundled must lack Tokyo, so any Tokyo delivery can only come from the remote document.
        assertFalse(bundled.contains("JP - Tokyo"))
        serve("""{"s-list":${sList("abcd", list(country("JP", "Japan", "Tokyo")))}}""")
        // Remote first: the timeout firing afterwards delivers nothing.
        val remoteFirst = fetch(800)
        Host.idleUntil(1600, 10) { false }
        assertEquals(listOf(listOf("JP - Tokyo")), remoteFirst)

        // Timeout first (the main looper is held, so the remote answer waits): the remote answer
        // still caches its list but delivers nothing.
        ServerRepository.servers = null
        // A 50 ms timeout plus a 600 ms sleep on the test thread lets the timer win. The later
        // remote answer fills servers but adds no second delivery.
        val timeoutFirst = fetch(50)
        Thread.sleep(600)
        Host.idleUntil(1000) { false }
        assertEquals(listOf(bundled), timeoutFirst)
        assertNotNull(ServerRepository.servers)
    }

    @Test
    fun flagLookupIgnoresCaseAndFallsBackToDefault() {
        // The mixed-case "gB" still maps to flag_gb, and the unknown "ZZ" gets the default mipmap.
        assertEquals(R.drawable.flag_gb, CountryFlags.getFlagResId("gB"))
        assertEquals(R.mipmap.ic_flag_default, CountryFlags.getFlagResId("ZZ")) // 2131623937
    }

    @Test
    fun staleOrOutOfRangePositionsDoNothing() {
        val picked = mutableListOf<ConnServerEntity>()
        val adapter = ServerAdapter(Host.app, object : ServerAdapter.OnServerSelectedListener {
            override fun onServerSelected(connServerEntity: ConnServerEntity) { picked += connServerEntity }
        })
        val us = ConnServerEntity(false, "US", "America", "Dallas", "127.0.0.1", 8388, "p", "m")
        val de = ConnServerEntity(false, "DE", "Germany", "Berlin", "127.0.0.1", 8388, "p", "m")
        // Filled directly with no notify; the 800x800 layout that follows binds both rows.
        adapter.servers.addAll(listOf(us, de))
        val rv = RecyclerView(Host.app).apply {
            layoutManager = LinearLayoutManager(Host.app)
            this.adapter = adapter
            measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 800, 800)
        }
        val stale = rv.findViewHolderForAdapterPosition(1) as ServerAdapter.ServerViewHolder
        adapter.servers.removeAt(1) // the list shrank before the holder was rebound
        // Its position now lies past the end of the list, so the click selects nothing.
        stale.itemView.performClick()
        // Binding at position 1 after the removal leaves the holder untouched, still showing
        // Berlin.
        adapter.onBindViewHolder(stale, 1)
        assertEquals("DE - Berlin", stale.nameView.text.toString())
        adapter.onCreateViewHolder(rv, 0).itemView.performClick() // never bound: no position
        assertTrue(picked.isEmpty())

        // A valid row click still works and delivers only the US entry.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf(us), picked)
    }
}
