/*
 * Reads a ping process's output from the task's stream line by line and turns the first numeric
 * field after index 20 on each "avg" line into the server entity's delay, notifying the optional
 * listener. When the task is alive, each line is also collected into a buffer headed by the task
 * type. Both readers are closed whether reading ends normally or by IOException.
 */
package app.ping

import android.text.TextUtils
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal class PingReader(
    private val task: PingResult,
    private val delayListener: ((ConnServerEntity) -> Unit)?
) {

    fun read() {
        val `is` = task.stream
        var er: BufferedReader? = null
        val out = if (task.alive) StringBuffer("StreamReader ").also {
            it.append(task.type)
            it.append("::\n")
        } else null
        try {
            er = BufferedReader(InputStreamReader(`is`))
            var line: String?
            while (er.readLine().also { line = it } != null) {
                if (line!!.contains("avg")) {
                    // Integer part of the value between the first '/' at or after index 20 and the next '.'
                    val min = line!!.indexOf("/", 20)
                    // For "rtt min/avg/max/mdev = 10.1/23.4/30.0/1.2 ms", min lands on the slash
                    // at 27 and max on the dot at 30, giving "23".
                    val max = line!!.indexOf(".", min)
                    val num = line!!.substring(min + 1, max)
                    // The delay is set and the listener called only when the extracted text is all
                    // digits.
                    if (TextUtils.isDigitsOnly(num)) {
                        task.pingEntity.setDelay(num.toInt())
                        delayListener?.invoke(task.pingEntity)
                    }
                }
                out?.apply { append(line).append("\n") }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (task.alive) {
                out?.toString()
            }
            try {
                `is`?.close()
                er?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
