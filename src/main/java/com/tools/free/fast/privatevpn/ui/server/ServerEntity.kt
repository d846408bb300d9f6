/*
 * A Gson model of the server list: two top-level strings plus countries, each holding cities with
 * connection fields. Every level is Serializable so instances can be put into an Intent or Bundle.
 */
package com.tools.free.fast.privatevpn.ui.server

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ServerEntity : Serializable {
    @SerializedName("ptr")
    val ptrConfig: String = ""
    @SerializedName("smart")
    val ptrOld: String = ""
    @SerializedName("content")
    val list: List<Country> = ArrayList()
    inner class Country : Serializable {
        @SerializedName("ccode")
        val cCode: String = ""
        @SerializedName("sname")
        val cName: String = ""
        @SerializedName("city")
        var citys: List<City> = ArrayList()
        inner class City internal constructor() : Serializable {
            @SerializedName("cname")
            val cName: String = ""
            val ip: String = ""
            // ip, port, pwd and method have no @SerializedName, so their JSON keys must match
            // these field names exactly.
            val port = 0
            val pwd: String = ""
            val method: String = ""
        }
    }
}
