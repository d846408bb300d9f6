package app.vpn.process

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/**
 * Keeps one native process running: a process that exits is started again after a second
 * (onRestart runs first); a process that cannot be started goes to onFatal and is not retried.
 */
class ShadowsocksProcess(private val onFatal: suspend (IOException) -> Unit) {
    private var job: Job? = null
    @Volatile
    private var process: Process? = null

    fun start(cmd: List<String>, onRestart: (suspend () -> Unit)?) {
        job = GlobalScope.launch(Dispatchers.IO) {
            while (isActive) {
                val p = try {
                    ProcessBuilder(cmd).redirectErrorStream(true).start()
                } catch (e: IOException) {
                    onFatal(e)
                    return@launch
                }
                process = p
                ProcessKiller.running.add(p)
                try {
                    runInterruptible { p.waitFor() }
                } finally {
                    ProcessKiller.running.remove(p)
                    p.destroy()
                }
                onRestart?.invoke()
                delay(1000)
            }
        }
    }

    fun close(scope: CoroutineScope) {
        val running = job ?: return
        running.cancel()
        process?.destroy()
        scope.launch { running.join() }
    }
}
