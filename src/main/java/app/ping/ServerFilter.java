/*
 * Tests server profiles through a local SOCKS proxy and reports the ones that pass. testProfile
 * makes one blocking request per profile and hands each passing profile to a callback from the
 * caller. onFilterDone then delivers the final list through onResult, stops the tunnel and cancels
 * every job in jobs. The finished flag turns repeated or concurrent completion calls into no-ops,
 * so onResult fires at most once per instance.
 */
package app.ping;

import kotlinx.coroutines.Job;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.vpn.process.ProcessKiller;
import app.vpn.profile.Profile;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class ServerFilter {
    public final String tag = "ServerFilter";

    /** A release build: the tunnel path runs wherever the ABI allows. */
    public static final boolean DEBUG = false;

    /** Whether the current test tunnel is up; reset before each new tunnel. */
    public final AtomicBoolean established = new AtomicBoolean(false);

    /**
     * Test tunnel that is stopped at completion; when it is null, both the stop and the process
     * kill are skipped.
     */
    public VpnTunnel tunnel;

    /**
     * Also sets the timeouts in testProfile: 8 times 1000 gives 8000 ms each for connect and for
     * read.
     */
    public final int maxCount = 8;

    public final boolean active = true;

    /**
     * 后台任务列表，完成时全部取消
     */
    public final List<Job> jobs = new ArrayList<>();

    /**
     * 结果回调，接收可用的服务器列表
     */
    public Function1<? super ArrayList<Profile>, Unit> onResult;

    /**
     * 完成标志，确保结果只处理一次
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);

    public ServerFilter() {
    }

    /**
     * 过滤测试完成处理：回调结果、停止隧道并取消所有任务
     *
     * @param filter 过滤器
     * @param result 可用的服务器列表
     */
    public static final void onFilterDone(ServerFilter filter, ArrayList result) {
        // 原子操作：确保只处理一次
        if (!filter.finished.getAndSet(true)) {
            logMessage$default(filter, "\u8fde\u901a\u6d4b\u8bd5\u5b8c\u6210\u4e4b\u540e,\u53ef\u4f9b\u9009\u62e9\u7684\u6709:->" + result, false, 2, null);

            // 触发结果回调
            Function1 callback = filter.onResult;
            if (callback != null) {
                callback.invoke(result);
            }
            // 清理回调引用
            filter.onResult = null;

            // 停止隧道
            try {
                // Errors while stopping are swallowed, so the job cancellation below still runs.
                VpnTunnel vpnTunnel = filter.tunnel;
                if (vpnTunnel != null) {
                    vpnTunnel.stop(null);
                    ProcessKiller.killAll();
                }
            } catch (Exception ignore) {
            }

            // 取消所有任务
            for (Job job : filter.jobs) {
                // Jobs are cancelled with no cause; the list is not cleared, but finished blocks a
                // second pass over it.
                job.cancel(null);
            }
        }
    }

    public final void onFilterDone(ArrayList result) {
        onFilterDone(this, result);
    }

    public final void logMessage(String msg) {
        logMessage$default(this, msg, false, 2, null);
    }

    /**
     * Asks for a generate_204 page through the local proxy on port 1080; only a 204 answer passes
     * the profile to onPassed. Blocking: call it off the main thread.
     */
    public final void testProfile(Profile profile, Function1<? super Profile, Unit> onPassed) {
        try {
            Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080));
            HttpURLConnection connection = (HttpURLConnection) new URL("https://www.google.com/generate_204").openConnection(proxy);
            connection.setConnectTimeout(maxCount * 1000);
            connection.setReadTimeout(maxCount * 1000);
            // getResponseCode sends the request and blocks for up to the timeouts; any failure, a
            // timeout included, goes to the catch, where the profile is only logged and is not
            // passed on.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code == 204) {
                onPassed.invoke(profile);
            }
        } catch (Exception e) {
            logMessage("test failed: " + profile + " " + e);
        }
    }

    public static void logMessage$default(ServerFilter filter, String msg, boolean printConsole, int mask, Object marker) {
        if (filter == null) {
            throw null;
        }
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

}
