/*
 * Holds process-wide VPN app state as a singleton, and init must run first to set the Application,
 * the activity PendingIntent factory and the profile file that several members depend on. One
 * profile is persisted as a URL-safe Base64 string of %-encoded fields joined by "&", written by
 * saveProfile and parsed by loadProfile in the same field order. The mutable state field holds
 * connection status for isConnected.
 */
package app.vpn

import android.app.Application
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.ConnectivityManager
import android.os.Build
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.utils.DeviceStorageApp
import com.google.firebase.analytics.FirebaseAnalytics
import app.vpn.profile.Profile
import java.io.File
import kotlin.reflect.KClass
import java.net.NetworkInterface
import java.net.SocketException

object Core {
    lateinit var app: Application
    lateinit var intentFactory: (Context) -> PendingIntent
    val connectivityManager by lazy {
        app.getSystemService<ConnectivityManager>()!!
    }
    /**
     * Below API 24 the app itself is used, otherwise DeviceStorageApp wraps it; profileFile's
     * directory comes from this choice.
     */
    val deviceStorage by lazy { if (Build.VERSION.SDK_INT < 24) app else DeviceStorageApp(app) }
    val analytics by lazy { FirebaseAnalytics.getInstance(deviceStorage) }
    val packageInfo by lazy {
        app.packageManager.getPackageInfo(
            app.packageName, if (Build.VERSION.SDK_INT >= 28) {
                PackageManager.GET_SIGNING_CERTIFICATES
            } else {
                @Suppress("DEPRECATION")
                PackageManager.GET_SIGNATURES
            }
        )!!
    }
    /**
     * True only from API 24 on when storage encryption is reported active per user; a missing
     * DevicePolicyManager gives false.
     */
    val isFullBox by lazy {
        Build.VERSION.SDK_INT >= 24 &&
                app.getSystemService<DevicePolicyManager>()?.storageEncryptionStatus ==
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER
    }
    // Up to 5 attempts, backing off exponentially after each SocketException
    val hasArcInterface by lazy {
        var hasArcInterface = false
        // Sleeps are 100 shl (i+1): 200, 400, 800, 1600 and 3200 ms; if all five attempts throw,
        // the result stays false.
        for (i in 0..4) {
            try {
                hasArcInterface = NetworkInterface.getByName("arc0") != null
                break
            } catch (e: SocketException) {
                Thread.sleep(100L.shl(i + 1))
            }
        }
        hasArcInterface
    }
    /**
     * Not lazy, so the arc0 probe and its possible sleeps run when Core is first initialized; with
     * arc0 present it binds on all interfaces instead of loopback.
     */
    val bindAddress = if (hasArcInterface) "0.0.0.0" else "127.0.0.1"
    var state = BaseService.State.Idle

    lateinit var profileFile: File

    /**
     * Call before touching app, intentFactory or profileFile, or lateinit access throws; app must
     * be set before profileFile because deviceStorage reads it.
     */
    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        intentFactory = ActivityIntentFactory(configureClass)
        profileFile = File(deviceStorage.noBackupFilesDir, "profile")
    }

    fun loadProfile(): Profile? {
        // readText sits outside the try, so a missing or unreadable file throws to the caller
        // rather than returning null.
        val text = profileFile.readText()
        // Bad Base64, fewer than 18 fields, or a non-numeric port or counter yields null. Each
        // field is %-decoded, as saveProfile escapes "&" inside values.
        try {
            val p = String(
                Base64.decode(text, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE),
                Charsets.UTF_8
            ).split(
                "&"
            ).map(Uri::decode)
            return Profile().apply {
                name = p[0]
                host = p[1]
                password = p[2]
                method = p[3]
                remotePort = p[4].toInt()
                route = p[5]
                remoteDns = p[6]
                proxyApps = p[7]
                bypass = p[8]
                // Flags are stored as 1 or 0; any other text reads as false.
                udpdns = p[9] == "1"
                ipv6 = p[10] == "1"
                individual = p[11] == "1"
                tfo = p[12] == "1"
                autoStart = p[13] == "1"
                plugin = p[14]
                rx = p[15].toLong()
                tx = p[16].toLong()
                elapsed = p[17].toLong()
                // An 18-field record has no countryCode yet still loads.
                countryCode = p.getOrElse(18) { "" }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }

    fun isConnected(): Boolean {
        return state == BaseService.State.Connected
    }

    fun saveProfile(p: Profile?) {
        if (p != null) {
            val udpdns = if (p.udpdns) 1 else 0
            val ipv6 = if (p.ipv6) 1 else 0
            val individual = if (p.individual) 1 else 0
            val tfo = if (p.tfo) 1 else 0
            val autoStart = if (p.autoStart) 1 else 0
            // Field order must match loadProfile's indices; numbers and 0/1 flags go unescaped,
            // while text fields are Uri-encoded so an "&" inside cannot split the record, e.g.
            // name a&b is written as a%26b.
            val str = Base64.encode(
                (Uri.encode(p.name) + "&" + Uri.encode(p.host) + "&" + Uri.encode(p.password) + "&" + Uri.encode(p.method) + "&" + p.remotePort + "&" + Uri.encode(p.route) + "&" + Uri.encode(p.remoteDns) + "&" + Uri.encode(p.proxyApps) + "&" + Uri.encode(p.bypass) + "&" + udpdns + "&" + ipv6 + "&" + individual + "&" + tfo + "&" + autoStart + "&" + Uri.encode(p.plugin) + "&" + p.rx + "&" + p.tx + "&" + p.elapsed + "&" + Uri.encode(p.countryCode)).toByteArray(),
                Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
            )
            profileFile.writeText(str.toString(Charsets.UTF_8))
        }
    }

    fun startVpnService() {
        // From API 26 this is a foreground start, so the launched VpnService must call
        // startForeground promptly.
        ContextCompat.startForegroundService(this.app, Intent(this.app, VpnService::class.java))
    }
}
