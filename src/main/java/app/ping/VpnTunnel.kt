package app.ping

import android.os.Build
import android.os.UserManager
import androidx.core.content.ContextCompat
import app.vpn.Core
import app.vpn.process.ShadowsocksProcess
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class VpnTunnel {

    // While the user is still locked (direct boot) only device-protected storage is available
    val noBackupDir = (if (Build.VERSION.SDK_INT < 24||UserManager::class.java.let { ContextCompat.getSystemService(Core.app,it) }?.isUserUnlocked != false) Core.app else Core.deviceStorage).noBackupFilesDir

    val configFile = File(noBackupDir, "shadowsocks.conf")



    var process: ShadowsocksProcess?=null

    var job: Job?=null


    /** A tunnel that could not start is stopped, which reports false to onResult. */
    fun handleStartError(onResult: (Boolean) -> Unit) = stop(onResult)

    fun stop(callback: ((Boolean) -> Unit)?){
        // Cancels and joins the running job before closing the process, so the job is finished
        // before the process goes away. The callback then always gets false.
        GlobalScope. launch(Dispatchers.Main.immediate){
            (job)?. run{
                cancel()
                join()
            }
            // coroutineScope waits for any children started by close(this) before the callback
            // runs.
            coroutineScope {
                process?. close(this)

                callback?.invoke(false)
            }
        }
    }
}
