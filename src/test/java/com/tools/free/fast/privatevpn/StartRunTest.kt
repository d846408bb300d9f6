/*
 * Robolectric test that finds the launcher activity through the package manager, launches it,
 * waits until it hands over to MainActivity, and saves a screenshot of each screen through Host.
 * Native graphics mode makes the drawn screenshots hold real pixels.
 */
package com.tools.free.fast.privatevpn

import android.app.Activity
import android.content.Intent
import com.tools.free.fast.privatevpn.ui.main.MainActivity
import com.tools.free.fast.privatevpn.ui.server.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.Host

/**
 * The start as the README runs it: the launcher activity, as Android picks it from the manifest,
 * goes on to the main screen; each screen shown is saved to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunTest {

    @Test
    fun launcherReachesMainScreen() {
        val app = Host.app
        // The Application Robolectric built from the manifest must be the one App holds
        // statically.
        assertTrue(App.getInstance() === app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        assertEquals(SplashActivity::class.java, cls)

        val splash = Host.launch(cls, launch)
        Host.screenshot(splash, "1-splash")
        var next: Intent? = null
        // Waits up to 15 s of real time. next keeps the first started activity it finds, because
        // nextStartedActivity removes it from Robolectric's queue.
        assertTrue(Host.idleUntil(15000) { next = next ?: shadowOf(splash).nextStartedActivity; next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Host.launch(MainActivity::class.java, next)
        // Another second of looper stepping lets the main screen run its posted work before the
        // screenshot.
        Host.idleUntil(1000) { false }
        Host.screenshot(main, "2-main")
    }
}
