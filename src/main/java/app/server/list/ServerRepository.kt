/*
 * Delivers a list of connection servers to a callback on the main thread. The list comes from the
 * in-memory `servers` list, from a Firestore-driven path or from a bundled Base64 JSON list. When
 * `servers` is empty, `fetchServers` starts a timeout coroutine that runs `loadLocal`, and at the
 * same time signs in, anonymously if needed, and hands a `FirestoreServerLoader` to the completion
 * listeners. One `AtomicBoolean` is shared by these paths, so `loadLocal` delivers at most once.
 * `parseServerEntity` turns JSON into a `ServerEntity` and, for remote data, updates
 * `ServerRouteCache`.
 */
package app.server.list

import android.util.Base64
import app.geo.ServerRouteCache
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import com.tools.free.fast.privatevpn.ui.server.ServerEntity
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ServerRepository {

    /**
     * Null and empty are treated alike. A non-empty list skips all loading, and `loadLocal` reuses
     * it before falling back to the bundled list.
     */
    var servers: ArrayList<ConnServerEntity>? = null

    /**
     * `delayMillis` is the fallback timeout. For example, with 3000, `loadLocal` runs after 3 s
     * and delivers the local list unless `delivered` was already set.
     */
    fun fetchServers(action: (ArrayList<ConnServerEntity>?)->Unit, delayMillis: Long) {
        servers.let {
            if (!it.isNullOrEmpty()) {
                GlobalScope.launch(Dispatchers.Main) {
                    action.invoke(servers)
                }
                return
            }
        }
        // `getAndSet(true)` lets only the first caller through. A late timer or a failed sign-in
        // that runs `loadLocal` afterwards does nothing.
        val delivered = AtomicBoolean(false)
        // Runs at most once; delivers the cached list or, if there is none, the bundled one
        val loadLocal: () -> Unit = {
            if (!delivered.getAndSet(true)) {
                var localServers = servers
                if (localServers.isNullOrEmpty()) {
                    localServers = ArrayList<ConnServerEntity>()
                    val jsonString =
                        "ewogICAgInB0ciI6Ilczc2laR1ZtWVhWc2RDSTZXeUpWVXlKZGZWMD0iLAogICAgImNvbnRlbnQiOlsKICAgICAgICB7CiAgICAgICAgICAgICJjY29kZSI6IlVTIiwKICAgICAgICAgICAgInNuYW1lIjoiQW1lcmljYSIsCiAgICAgICAgICAgICJjaXR5IjpbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgImNuYW1lIjoiU2FudGEgQ2xhcmEtMDEiLAogICAgICAgICAgICAgICAgICAgICJpcCI6IjE2OS4xOTcuMTQyLjE1NSIsCiAgICAgICAgICAgICAgICAgICAgInBvcnQiOjg5ODAsCiAgICAgICAgICAgICAgICAgICAgInB3ZCI6ImJzeXpLc29weXpocG92IiwKICAgICAgICAgICAgICAgICAgICAibWV0aG9kIjoiY2hhY2hhMjAtaWV0Zi1wb2x5MTMwNSIsCiAgICAgICAgICAgICAgICAgICAgInZhbGlkIjp0cnVlCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJjbmFtZSI6IkxvcyBBbmdlbGVzLTAzIiwKICAgICAgICAgICAgICAgICAgICAiaXAiOiIzOC4xMTQuMTE0LjE2MSIsCiAgICAgICAgICAgICAgICAgICAgInBvcnQiOjg5ODAsCiAgICAgICAgICAgICAgICAgICAgInB3ZCI6ImJzeXpLc29weXpocG92IiwKICAgICAgICAgICAgICAgICAgICAibWV0aG9kIjoiY2hhY2hhMjAtaWV0Zi1wb2x5MTMwNSIsCiAgICAgICAgICAgICAgICAgICAgInZhbGlkIjp0cnVlCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJjbmFtZSI6IkNoaWNhZ28tMDQiLAogICAgICAgICAgICAgICAgICAgICJpcCI6IjE2Mi4yNTEuNjEuNjAiLAogICAgICAgICAgICAgICAgICAgICJwb3J0Ijo4OTgwLAogICAgICAgICAgICAgICAgICAgICJwd2QiOiJic3l6S3NvcHl6aHBvdiIsCiAgICAgICAgICAgICAgICAgICAgIm1ldGhvZCI6ImNoYWNoYTIwLWlldGYtcG9seTEzMDUiLAogICAgICAgICAgICAgICAgICAgICJ2YWxpZCI6dHJ1ZQogICAgICAgICAgICAgICAgfQogICAgICAgICAgICBdCiAgICAgICAgfQogICAgXQp9"
                    val bs = Base64.decode(jsonString, Base64.NO_WRAP)
                    val enStr: String = String(bs, Charsets.UTF_8)
                    // `fromLocal` is true, so the bundled data never writes to `ServerRouteCache`.
                    val entity: ServerEntity? = parseServerEntity(enStr, true)
                    entity?.let {
                        // Builds one `ConnServerEntity` per city, copying the country code and
                        // name into each entry. Null `citys` adds nothing, and a parse failure
                        // leaves the list empty, so `action` gets an empty list rather than null.
                        it.list?.forEach { country ->
                            country.citys?.forEach { city ->
                                localServers.add(
                                    ConnServerEntity(
                                        false, country.cCode, country.cName, city.cName,
                                        city.ip, city.port, city.pwd, city.method
                                    )
                                )
                            }
                        }
                    }
                }
                GlobalScope.launch(Dispatchers.Main) {
                    action.invoke(localServers)
                }
            }
        }
        // Falls back to the local list if nothing was delivered within delayMillis
        GlobalScope.launch {
            delay(delayMillis)
            loadLocal.invoke()
        }
        val loader = FirestoreServerLoader(this, loadLocal, delivered, action)
        val auth = FirebaseAuth.getInstance()
        // An existing user goes straight to the loader with true. Otherwise the anonymous sign-in
        // result reaches the loader through `AuthCompleteListener`.
        if (auth.currentUser == null) {
            auth.signInAnonymously()
                .addOnCompleteListener(AuthCompleteListener<Any>(loader))
        } else {
            loader.invoke(true)
        }
    }

    /**
     * Invoked with the sign-in outcome. False falls back to `loadLocal`, which is still guarded by
     * `delivered`; true reads the `servers` document of `operationConfig`.
     */
    class FirestoreServerLoader(
        val repository: ServerRepository, val loadLocal: () -> Unit,
        val delivered: AtomicBoolean,
        val action: (ArrayList<ConnServerEntity>?) -> Unit,
    ) : (Boolean) -> Unit {
        override fun invoke(signedIn: Boolean) {
            if (!signedIn) {
                loadLocal.invoke()
            } else {
                val firestore = FirebaseFirestore.getInstance()
                val collection = firestore.collection("operationConfig").document("servers")
                // `Source.DEFAULT` lets Firestore use its local cache when the server is
                // unreachable. The listener receives this loader, whose public fields expose
                // `delivered`, `action` and `loadLocal`.
                collection.get(Source.DEFAULT).addOnCompleteListener(
                    ServerListLoader<Any>(this@FirestoreServerLoader)
                )
            }
        }
    }

    /**
     * Gives Gson the full `ServerEntity` type through a `TypeToken` subclass.
     */
    class ServerEntityType : TypeToken<ServerEntity>()

    /**
     * Any Gson exception is swallowed, and the method returns null. For remote data, `ptrOld` and
     * then `ptrConfig` are decoded into the cache, so when both are non-empty `ptrConfig` wins;
     * empty values are skipped.
     */
    fun parseServerEntity(jsonString: String, fromLocal: Boolean): ServerEntity? {
        var entity: ServerEntity? = null
        try {
            val typeOfT: Type = ServerEntityType().type
            entity = Gson().fromJson<ServerEntity>(jsonString, typeOfT)
        } catch (_: Exception) {
        }
        if (!fromLocal) {
            entity?.ptrOld?.let { base64 ->
                if (base64.isNotEmpty()) {
                    ServerRouteCache.instance.cachedJson = decodeBase64(base64)
                }
            }
            entity?.ptrConfig?.let { base64 ->
                if (base64.isNotEmpty()) {
                    ServerRouteCache.instance.cachedJson = decodeBase64(base64)
                }
            }
        }
        return entity
    }

    /**
     * Android's `Base64.decode` throws `IllegalArgumentException` on malformed input, and the
     * calls above are outside the try block.
     */
    fun decodeBase64(base64: String): String {
        val bs = Base64.decode(base64, Base64.NO_WRAP)
        return String(bs, Charsets.UTF_8)
    }

}
