/*
 * Launches one LatencyProbe per server on the IO dispatcher and records each job in the owner's
 * jobs list. It then waits a fixed time and passes whatever results have arrived to onFilterDone.
 */
package app.ping

import app.ping.ServerFilter
import app.vpn.profile.Profile
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LatencyTestTask(private val owner: ServerFilter, private val pairList: ArrayList<Pair<ConnServerEntity,Profile>>){

    private val resultList = ArrayList<Profile>()
    private val urls = arrayListOf(
        "https://www.qualcomm.cn/generate_204",
        "https://www.google.com/generate_204",
    )
    suspend fun run(scope: CoroutineScope){
        owner.jobs.clear()

        pairList. forEach{
            val probe = LatencyProbe(it,owner,urls,resultList)
            val pingJob = scope.launch(Dispatchers.IO){probe.run(this)}
            owner.jobs.add(pingJob)
        }
        /*缓冲 maxCount+1 秒*/
        delay((owner. maxCount +1)*1000L)
        // With maxCount 3 the wait is 4000 ms, and probes still running at that point are not
        // awaited.
        owner.onFilterDone(resultList)

    }

}
