/*
 * Runs one server test by passing the pair's Profile to the owner's testProfile; each Profile that
 * the callback delivers is appended to the shared result list and logged.
 */
package app.ping

import app.ping.ServerFilter
import app.vpn.profile.Profile
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import kotlinx.coroutines.CoroutineScope

class LatencyProbe(private val pair: Pair<ConnServerEntity,Profile>,
                   private val owner: ServerFilter,
                   private val urls:ArrayList<String>,
                   private val resultList: ArrayList<Profile>){
   suspend fun run(scope: CoroutineScope){

       val profile = pair.second

       owner. testProfile(profile) { data: Profile ->
           resultList.add(data)
           owner. logMessage("连通测试完成:->$pair")
       }
   }

}
