/*
 * Starts the local proxy process for a tunnel. It writes a JSON config built from the profile list
 * to the session's config file, then launches libss-local.so from the app's native library
 * directory. Extra flags come from the first profile's route and the fast-open setting. After a
 * fixed 500 ms wait it reports true. A start error from the process goes to ProxyErrorHandler,
 * which passes onResult to the session's error handling and clears the session's job.
 */
package app.ping

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject
import app.vpn.Core
import app.vpn.config.RuleFile
import app.vpn.process.ShadowsocksProcess
import app.vpn.profile.Profile
import app.vpn.utils.FastOpenSupport

internal class ProxyStartCoroutine(
    private val session: VpnTunnel,
    private val onResult: (Boolean) -> Unit,
    private val profiles: List<Profile>
) {

    suspend fun run(scope: CoroutineScope) {
        session.process = ShadowsocksProcess { ProxyErrorHandler(it).run() }

        // 构建 JSON 配置：除第一个外的节点按 端口 → 密码 写入 port_password
        val nodes = JSONObject()
        for (i in 1 until profiles.size) {
            val node = profiles[i]
            // Each value is the password behind a literal $. For example, port 8389 with password
            // abc gives "8389": "$abc". A repeated port overwrites the earlier entry.
            nodes.put(node.remotePort.toString(), "\$" + node.password)
        }
        // profiles must not be empty, or this index throws. Only the first profile supplies the
        // main server settings.
        val profile = profiles[0]
        val e = profile.toJson()
        e.put("local_address", "127.0.0.1")
        e.put("mode", "tcp_and_udp")
        e.put("port_password", nodes)
        session.configFile.writeText(e.toString())
        val path = Core.app.applicationInfo.nativeLibraryDir

        // 构建基础命令
        val baseCmd = arrayOf(
            File(path, "libss-local.so").absolutePath,
            "-l", "1080",
            "-t", "600",
            "-c", session.configFile.absolutePath
        )
        val cmd = baseCmd.toMutableList()
        // Route "all" adds only -D, "bypass-lan" adds both the ACL file and -D, and any other
        // route adds only the ACL file.
        if (profile.route != "all") {
            cmd.add("--acl")
            cmd.add(RuleFile.getFile("route").absolutePath)
        }
        if (profile.route == "all" || profile.route == "bypass-lan") {
            cmd.add("-D")
        }

        if (FastOpenSupport.isEnabled()) {
            cmd.add("--fast-open")
        }
        session.process?.start(cmd, null)
        // 等待启动完成
        delay(500)
        onResult(true)

    }

    inner class ProxyErrorHandler(private val error: IOException) {
        suspend fun run() {
            session.handleStartError(onResult)
            session.job = null
        }
    }


}
