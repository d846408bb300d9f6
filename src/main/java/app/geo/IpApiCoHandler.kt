package app.geo

import org.json.JSONObject

/** Parses an ipapi.co JSON response and persists the country code/name. */
internal class IpApiCoHandler(private val client: GeoIpClient) : (String) -> Unit {

    override fun invoke(jsonString: String) {
        // An empty string means the request failed, so nothing is parsed or stored.
        if (jsonString.isEmpty()) {
            return
        }
        var jo: JSONObject? = null
        try {
            jo = JSONObject(jsonString)
        } catch (ignore: Exception) {
            // ignore
        }
        // optString returns an empty string for absent keys, and saveCountry ignores empty values.
        jo?.let { client.saveCountry(it.optString("country_code"), it.optString("country_name")) }
    }
}
