package app.vpn.profile

import org.json.JSONObject

/**
 * One server as the VPN core keeps it. Core.saveProfile writes the fields from name to elapsed,
 * then countryCode; city lives only in memory.
 */
class Profile {
    var name = ""
    var host = ""
    var remotePort = 0
    var password = ""
    var method = ""
    var route = "all"
    var remoteDns = ""
    var proxyApps = ""
    var bypass = ""
    var udpdns = false
    var ipv6 = false
    var individual = false
    var tfo = false
    var autoStart = false
    var plugin = ""
    var rx = 0L
    var tx = 0L
    var elapsed = 0L
    var countryCode = ""
    var city = ""

    val locationName: String
        get() = name

    /** The server part of a shadowsocks config file. */
    fun toJson(): JSONObject = JSONObject()
        .put("server", host)
        .put("server_port", remotePort)
        .put("password", password)
        .put("method", method)

    override fun toString() = "Profile($name, $host:$remotePort)"
}
