package testsupport

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.github.shadowsocks.bg.VpnService
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** What Android itself would do around the app under Robolectric: run the main thread, start services, save screens. */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper until cond holds or timeoutMs of real time passed; its clock moves
     * stepMs each 10 ms of real time (10: as fast as real time).
     */
    fun idleUntil(timeoutMs: Long = 8000, stepMs: Long = 100, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(stepMs, TimeUnit.MILLISECONDS)
            if (cond()) return true
            Thread.sleep(10)
        }
        return cond()
    }

    /** Creates the VPN service so that the app's bindService reaches it, as BIND_AUTO_CREATE would. */
    fun createVpnService(): ServiceController<VpnService> {
        val intent = Intent(app, VpnService::class.java)
        val controller = Robolectric.buildService(VpnService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindService(intent.component, controller.get().onBind(intent))
        return controller
    }

    /** Hands the start the app asked for (if any) to the created service. */
    fun startRequested(service: ServiceController<VpnService>): Boolean {
        shadowOf(app).nextStartedService ?: return false
        service.startCommand(0, 1)
        return true
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
