package app.geo

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.tools.free.fast.privatevpn.App
import app.config.store.ConfigStore
import kotlin.LazyThreadSafetyMode

/**
 * Firebase Analytics wrapper. Holds the user's detected country as user
 * properties and forwards events.
 */
class AnalyticsTracker private constructor() {

    private val analytics: FirebaseAnalytics =
        FirebaseAnalytics.getInstance(App.ins)

    init {
        // Runs on first access to instance, so a country cached before launch is reported at once.
        syncCountryProperties()
    }

    /** Pushes the cached country code and name to Analytics user properties. */
    fun syncCountryProperties() {
        val code = ConfigStore.getInstance().userCountry
        // Empty values are skipped, which leaves any property set earlier unchanged.
        if (code.isNotEmpty()) {
            analytics.setUserProperty("user_country_c", code)
        }
        val name = ConfigStore.getInstance().userCountryName
        if (name.isNotEmpty()) {
            analytics.setUserProperty("user_country_n", name)
        }
    }

    /** Logs [action] with no extra params. */
    fun logEvent(action: String) {
        analytics.logEvent(action, null)
    }

    /** Logs [action] with one string param, [key] = [value]. */
    fun logEventWithParam(action: String, key: String, value: String) {
        analytics.logEvent(action, Bundle().apply { putString(key, value) })
    }

    companion object {
        /**
         * The synchronized lazy builds exactly one tracker across threads.
         */
        val instance: AnalyticsTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AnalyticsTracker()
        }
    }
}
