/*
 * Handles the Firestore read of the server list: on success it decodes the "s-list" field,
 * flattens each country's cities into ConnServerEntity rows, sorts them by country name, stores
 * them on the repository and posts them to the holder's action on the main thread.
 */
package app.server.list

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Collections

/**
 * Firestore completion listener that turns the "s-list" field into a sorted server list; every
 * failure path calls loadLocal instead of action.
 */
class ServerListLoader<TResult> internal constructor(private val holder: ServerRepository.FirestoreServerLoader) :
    OnCompleteListener<DocumentSnapshot> {

    override fun onComplete(task: Task<DocumentSnapshot>) {
        if (!task.isSuccessful) {
            holder.loadLocal.invoke()
            return
        }
        val sList: String
        val result: Any?
        try {
            result = task.result.get("s-list")
            // A missing field gives null and a non-string value fails the cast; both fall back to
            // local data.
            sList = result as String
        }catch (ex:Exception){
            holder.loadLocal.invoke()
            return
        }
        // Skips a four-character prefix before Base64 decoding, so "abcdXYZ=" decodes only "XYZ=".
        val json = holder.repository.decodeBase64(sList.substring(4, sList.length))
        val servers = ArrayList<ConnServerEntity>()
        val serverList = holder.repository.parseServerEntity(json, fromLocal = false)
        // A null result or null lists leave servers empty, which leads to the local fallback
        // below.
        if (serverList != null) {
            serverList.list?.let {
                for (country in it) {
                    // load servers
                    country.citys?.let {
                        // Each city becomes one entry carrying its country's code and name plus
                        // the city's own connection fields.
                        for (server in it) {
                            servers.add(
                                ConnServerEntity(
                                    false,
                                    country.cCode,
                                    country.cName,
                                    server.cName,
                                    server.ip,
                                    server.port,
                                    server.pwd,
                                    server.method
                                )
                            )
                        }
                    }
                }
            }
        }

        if (servers.isEmpty()) {
            holder.loadLocal.invoke()
        } else {
            // Collections.sort is stable, so servers of one country keep their city order.
            Collections.sort(servers, ConnServerComparator())
            holder.repository.servers = servers

            // getAndSet lets action run at most once per holder, even though the repository list
            // is replaced on every success.
            if (!holder.delivered.getAndSet(true)) {
                // Deliver the list on the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    holder.action.invoke(servers)
                }
            }
        }
    }

    /**
     * Orders by countryName only; a null on either side counts as equal, and a non-null value that
     * is not a ConnServerEntity makes the cast throw.
     */
    class ConnServerComparator : Comparator<Any?> {
        override fun compare(o1: Any?, o2: Any?): Int {
            val a = o1 as ConnServerEntity?
            val b = o2 as ConnServerEntity?
            return if (a != null && b != null) {
                // String compareTo is case-sensitive, so "canada" sorts after "Zambia".
                a.countryName.compareTo(b.countryName)
            } else {
                0
            }
        }
    }
}
