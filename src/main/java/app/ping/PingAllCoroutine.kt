/*
 * Pings servers in batches of 18, each on its own coroutine that runs the system ping binary and
 * hands its output stream to a PingReader. The PingReader gets a PingResult tied to that server.
 * run() starts a batch and waits 500 ms. If any entity in the batch is not yet complete, it waits
 * out the rest of the timeout and cancels every job started so far before the next batch. After
 * the last batch, onComplete receives the same list object. The output of one run over the whole
 * list is then complete.
 */
package app.ping

import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlin.math.ceil
import kotlin.math.min

/** Pings every server of list (timeoutSeconds each) and hands the whole list to onComplete. */
suspend fun ServerFilter.pingAll(timeoutSeconds: Int, list: ArrayList<ConnServerEntity>, onComplete: (ArrayList<ConnServerEntity>) -> Unit) =
    coroutineScope { PingAllCoroutine(timeoutSeconds, null, list, onComplete).run(this) }

/**
 * Ping 所有服务器的 协程
 *
 */
internal class PingAllCoroutine(
    private val timeoutSeconds: Int,
    private val onEntry: ((ConnServerEntity) -> Unit)?,
    private val waitList: ArrayList<ConnServerEntity>,
    private val onComplete: (ArrayList<ConnServerEntity>) -> Unit
) {

    suspend fun run(scope: CoroutineScope) {
        val totalSize = waitList.size
        val chunkSize = 18

        // 将列表分批处理，每批 18 个
        val chunks = ceil(totalSize.toDouble() / chunkSize).toInt()
        val jobs = mutableListOf<Job>()

        for (i in 0 until chunks) {
            val startIndex = i * chunkSize
            val endIndex = min(totalSize, startIndex + chunkSize)
            val batch = waitList.subList(startIndex, endIndex)

            // 启动当前批次的任务
            batch.forEach { entity ->
                val job = PingEntityLauncher(scope, entity).launch()
                jobs.add(job)
            }

            // 等待当前批次完成
            delay(500)
            var isComplete = true
            for (entity in batch) {
                if (!entity.isComplete()) {
                    isComplete = false
                    break
                }
            }
            if (!isComplete) {
                // With timeoutSeconds = 3 this waits 2500 ms, making each batch's window 3 s in
                // total. The job list is never cleared, so the cancel below also reaches jobs from
                // earlier batches.
                delay(timeoutSeconds * 1000L - 500L)

                // 取消所有已启动的任务
                jobs.forEach { it.cancel() }
            }
        }

        // The list is passed as it stands, so entities that did not finish in time are still
        // included.
        onComplete(waitList)
    }

    inner class PingEntityLauncher(
        private val scope: CoroutineScope,
        private val pingEntity: ConnServerEntity
    ) {
        fun launch(): Job {
            // Each entity becomes a child job of the given scope. As a result, pingAll's
            // coroutineScope does not return until all of these jobs have ended.
            return scope.launch(Dispatchers.Default) {
                PingEntityCoroutine(pingEntity).run(this)
            }
        }
    }


    inner class PingEntityCoroutine(
        private val host: ConnServerEntity
    ) {

        suspend fun run(scope: CoroutineScope) {
            val hostAddress = host.getHost()
            // A host without a dot is skipped, so its entity gets no ping and its job ends at
            // once.
            if (!hostAddress.contains(".")) return

            // Sends timeoutSeconds echo requests 0.2 s apart, each answer awaited at most 1 s.
            val cmd = arrayOf("ping", "-c", "$timeoutSeconds", "-W", "1", "-i", "0.2", hostAddress)
            val process = Runtime.getRuntime().exec(cmd) ?: return

            // 启动 Reader
            val reader = PingReader(
                PingResult(process.inputStream,
                "OUTPUT:$hostAddress",
                host), PingEntityCallback()
            )
            // Reading runs on GlobalScope, outside the entity's job, so cancelling the batch does
            // not cancel the reader coroutine itself.
            GlobalScope.launch {
                reader.read()
            }

            // 等待进程正常结束或超时
            var elapsed = 0
            // elapsed grows by 50 for each 30 ms sleep, so 3 s ends after 60 rounds, about 1.8 s.
            // Only exit code 0 ends the loop early. A ping still running at the end, or when the
            // batch is cancelled, is ended.
            try {
                while (elapsed < timeoutSeconds * 1000) {
                    try {
                        // exitValue() throws IllegalThreadStateException while ping is still
                        // running. That is ignored so polling continues.
                        if (process.exitValue() == 0) break
                    } catch (e: IllegalThreadStateException) {
                    }
                    elapsed += 50
                    delay(30)
                }
            } finally {
                if (process.isAlive) process.destroy()
            }
        }
    }

    /**
     * Forwards each entity the reader reports to onEntry. It does nothing when onEntry is null, as
     * it is for pingAll.
     */
    inner class PingEntityCallback : (ConnServerEntity) -> Unit {
        override fun invoke(entity: ConnServerEntity) {
            onEntry?.invoke(entity)
        }
    }
}
