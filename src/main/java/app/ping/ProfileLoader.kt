/*
 * Finds the route list for the user's country and hands it to a ProfileFilter, which saves a
 * profile. Routes already held in ServerRouteCache are used at once. Otherwise a delayed read is
 * started and the cached JSON is parsed into fresh routes. The loaded flag is reset before that
 * read starts, and this code runs the filter only if it is the one that sets the flag.
 */
package app.ping

import app.config.store.ConfigStore
import app.geo.ServerRouteCache
import app.vpn.profile.Profile
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ProfileLoader(val parent: ConnectionManager.ConnectAttemptAction) : (ArrayList<Profile>) -> Unit {
    override fun invoke(itProfiles: ArrayList<Profile>) {
        if (itProfiles.isEmpty()) {
            parent.callback.invoke(false)
            return
        }

        val data = ServerRouteCache.instance

        val filter = ProfileFilter(this@ProfileLoader, itProfiles)

        val code = ConfigStore.getInstance().userCountry
        synchronized(data.routes) {
            if (data.routes.isNotEmpty()) {
                filter.invoke(data.getRoutes(code))
                return
            }
        }

        data.loaded.set(false)

        GlobalScope.launch {
            data.delayedRead(4000,filter,code)
        }

        val json: String? = data.cachedJson
        val fresh: kotlin.collections.MutableMap<String, ArrayList<String>> = java.util.HashMap<String, ArrayList<String>>()
        if (!json.isNullOrEmpty()) {
            try {

                // For example, [{"US":["de","fr"]}] becomes US -> [DE, FR]; only each object's
                // first key is read, and empty strings are dropped.
                val elms = JSONArray(json)
                val leng = elms.length()

                for (i in 0 until leng) {
                    val obj: JSONObject = elms.optJSONObject(i)

                    val paths = ArrayList<String>()
                    val keys = obj.names()
                    if (keys == null || keys.length() <= 0) continue

                    val countryCode = keys.optString(0)
                    val routes = obj.optJSONArray(countryCode) ?: continue
                    for (j in 0 until routes.length()) {
                        val dst = routes.optString(j)
                        if (!dst.isNullOrEmpty()) paths.add(dst.uppercase())
                    }
                    fresh[countryCode] = paths
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Routes are replaced only when parsing produced something; otherwise, if the flag is
        // still unset, the filter gets null and picks from all profiles.
        if (fresh.isNotEmpty()) {

            synchronized(data.routes) {

                data.routes.clear()
                data.routes.putAll(fresh)
                if (!data.loaded.getAndSet(true)) filter.invoke(data.getRoutes(code))

            }
        } else if (!data.loaded.getAndSet(true)) filter.invoke(null)

    }

}
