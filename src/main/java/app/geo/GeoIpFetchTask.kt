/*
 * Two blocking lookups in sequence on the calling thread, each raw body passed to its parser.
 */
package app.geo

class GeoIpFetchTask internal constructor(
    private val client: GeoIpClient,
    private val ipApiCo: IpApiCoHandler,
    private val ipApiCom: IpApiComHandler,
) {
    internal fun fetch() {
        ipApiCo.invoke(client.httpGet(client.ipApiCoUrl))
        ipApiCom.invoke(client.httpGet(client.ipApiComUrl))
    }
}
