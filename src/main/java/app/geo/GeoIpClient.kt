package app.geo

import app.config.store.ConfigStore
import com.facebook.internal.Utility
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.LazyThreadSafetyMode

/**
 * IP geolocation client.
 */
class GeoIpClient private constructor() {

    private val logTag = "HttpRequest"

    /** ipapi.co resolver: returns country_code / country_name. */
    val ipApiCoUrl: String = "https://ipapi.co/json"

    /** ip-api.com resolver: returns countryCode / country. */
    val ipApiComUrl: String = "http://ip-api.com/json/"

    /** Persists the resolved country under config-store keys and refreshes the analytics properties. */
    fun saveCountry(code: String, name: String) {
        // Locking on the singleton keeps each handler's read of the old code and its writes from
        // interleaving.
        synchronized(this) {
            val oldCode = ConfigStore.getInstance().userCountry
            // Empty values from a failed or partial response never overwrite a stored country.
            if (code.isNotEmpty()) {
                ConfigStore.getInstance().putUserCountry(code)
            }
            if (name.isNotEmpty()) {
                ConfigStore.getInstance().putUserCountryName(name)
            }
            if (code != oldCode && name.isNotEmpty()) {
                AnalyticsTracker.instance.syncCountryProperties()
            }
        }
    }

    /** HTTP request (GET by default) with a 10s connect timeout and 1s read timeout; returns "" on failure. */
    fun httpGet(url: String, method: String? = "GET"): String {
        var content = ""
        var urlConnection: HttpURLConnection? = null
        try {
            urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection.requestMethod = method
            urlConnection.connectTimeout = 10_000
            // A read gap over one second aborts the request, and the caller gets an empty string.
            urlConnection.readTimeout = 1_000
            urlConnection.connect()
            // For status 400 and above the error body is read, so a non-empty result is not proof
            // of success.
            val inputStream: InputStream = if (urlConnection.responseCode >= 400) {
                urlConnection.errorStream
            } else {
                urlConnection.inputStream
            }
            content = Utility.readStreamToString(inputStream)
            try {
                inputStream.close()
            } catch (ignore: IOException) {
                // ignore
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // On every path, also after a failed read, which leaves the stream open.
            urlConnection?.disconnect()
        }
        return content
    }

    /** Asks both services in turn; each handler stores what its answer holds. */
    internal fun fetch(ipApiCo: IpApiCoHandler, ipApiCom: IpApiComHandler) =
        GeoIpFetchTask(this, ipApiCo, ipApiCom).fetch()

    companion object {
        val instance: GeoIpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GeoIpClient()
        }
    }
}
