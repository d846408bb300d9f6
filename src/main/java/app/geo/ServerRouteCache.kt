package app.geo

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

class ServerRouteCache private constructor() {

    val routes: HashMap<String, ArrayList<String>> = HashMap()

    /**
     * ProfileLoader or DelayedCacheRead, whichever comes first, flips this once, and after that
     * the other no longer runs the filter.
     */
    val loaded: AtomicBoolean = AtomicBoolean(false)

    var cachedJson: String = "[]"

    /**
     * An unknown country falls back to the "default" entry. The result is null if neither key
     * exists.
     */
    fun getRoutes(country: String): ArrayList<String>? {
        return if (routes.containsKey(country)) {
            routes[country]
        } else {
            routes["default"]
        }
    }

    /**
     * Runs a DelayedCacheRead: after delayMillis, the routes of key go to callback if loaded is
     * still false.
     */
    suspend fun delayedRead(delayMillis: Long, callback: (ArrayList<String>?) -> Unit, key: String) =
        DelayedCacheRead(this, delayMillis, callback, key).run()

    companion object {
        val instance: ServerRouteCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ServerRouteCache()
        }
    }
}
