package ads.wrappers

import ads.config.ConfigAd
import ads.config.ConfigId
import app.ads.loader.AdManager
import org.json.JSONObject

/**
 * Holds the parsed ad config, keyed by placement name. AdManager parses it on first use and reuses
 * it until init() drops it.
 */
open class AdConfigManager {

    /** Drops the parsed config, so the next load parses the current remote value. */
    @Synchronized
    fun init() {
        cache.clear()
    }

    object Configs {
        object AdConfigParser {
            /**
             * Reads {"ads":[{"adPlacement":..,"ids":[{"id":..,"type":..,"platform":..,"priority":..}]}]}.
             * A missing key throws before anything is put in the cache.
             */
            fun parse(json: JSONObject) {
                val parsed = HashMap<String, ConfigAd>()
                val ads = json.getJSONArray("ads")
                for (i in 0 until ads.length()) {
                    val ad = ads.getJSONObject(i)
                    val idArray = ad.getJSONArray("ids")
                    val ids = ArrayList<ConfigId>()
                    for (j in 0 until idArray.length()) {
                        val id = idArray.getJSONObject(j)
                        ids.add(ConfigId(id.getString("id"), id.getString("type"), id.getString("platform"), id.getInt("priority")))
                    }
                    val placement = ad.getString("adPlacement")
                    parsed[placement] = ConfigAd(placement, ids)
                }
                cache.putAll(parsed)
            }
        }
    }

    companion object {
        /** Placement name to its config; empty until a config is parsed. */
        val cache = HashMap<String, ConfigAd>()

        val instance: AdConfigManager
            get() = AdManager
    }
}
