/*
 * Decides what follows a tunnel start. On success it launches a LatencyTestTask over every server
 * pair; on failure it skips testing and gives onFilterDone the full profile list unchanged.
 */
package app.ping

import app.ping.ServerFilter
import app.vpn.profile.Profile
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TunnelEstablishedCallback constructor(private val owner: ServerFilter,
                                            private val list: ArrayList<Pair<ConnServerEntity,Profile>>,
                                            private val names: ArrayList<Profile>):(Boolean) -> Unit{

    override fun invoke(established: Boolean) {
        if (established){
            GlobalScope.launch {
                LatencyTestTask(owner,list).run(this)
            }
        } else {
            owner.onFilterDone(names)
        }
    }


}
