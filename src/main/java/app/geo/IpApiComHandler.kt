/*
 * Reads countryCode and country from an ip-api.com body and stores them through saveCountry; empty
 * or malformed bodies change nothing.
 */
package app.geo

import org.json.JSONObject

/** Parses an ip-api.com JSON response and persists country code/name. */
internal class IpApiComHandler(private val client: GeoIpClient) : (String) -> Unit {

    override fun invoke(jsonString: String) {
        if (jsonString.isEmpty()) {
            return
        }
        var jo: JSONObject? = null
        try {
            jo = JSONObject(jsonString)
        } catch (ignore: Exception) {
            // ignore
        }
        // Missing keys give empty strings, which saveCountry skips.
        jo?.let { client.saveCountry(it.optString("countryCode"), it.optString("country")) }
    }
}
