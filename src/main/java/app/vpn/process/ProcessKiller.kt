package app.vpn.process

import java.util.Collections

/** The native processes this app started, so they can all be ended at once. */
object ProcessKiller {
    internal val running: MutableSet<Process> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    fun killAll() {
        synchronized(running) {
            running.forEach { it.destroy() }
            running.clear()
        }
    }
}
