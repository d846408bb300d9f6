package app.vpn.utils

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** TCP Fast Open as the kernel sets it: bit 1 for clients, bit 2 for servers. */
object FastOpenSupport {
    private val setting = File("/proc/sys/net/ipv4/tcp_fastopen")
    private val suPaths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su")

    fun isEnabled(): Boolean = try {
        setting.readText().trim().toInt() and 3 == 3
    } catch (e: Exception) {
        false
    }

    /**
     * Asks root to turn fast open on for clients and servers. Only a rooted phone has su in its
     * system folders; elsewhere nothing is run and nothing changes.
     */
    suspend fun enable(): Boolean = withContext(Dispatchers.IO) {
        val su = suPaths.firstOrNull { File(it).canExecute() } ?: return@withContext false
        try {
            ProcessBuilder(su, "-c", "echo 3 > ${setting.path}").start().waitFor() == 0 && isEnabled()
        } catch (e: Exception) {
            false
        }
    }
}
