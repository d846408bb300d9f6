/*
 * Waits delayMillis, then hands the routes for key, or the default entry, to callback.
 */
package app.geo

import kotlinx.coroutines.delay

class DelayedCacheRead internal constructor(
    private val cache: ServerRouteCache,
    private val delayMillis: Long,
    private val callback: (ArrayList<String>?) -> Unit,
    private val key: String
) {
    suspend fun run() {
        delay(delayMillis)
        // Atomic claim: if another reader already set loaded, nothing is delivered.
        if (!cache.loaded.getAndSet(true)) {
            synchronized(cache.routes) {
                callback.invoke(cache.getRoutes(key))
            }
        }
    }
}
