/*
 * Click handler for the connect guide: it logs the guide_conn_click event, then asks the main
 * activity to start connecting.
 */
package app.connect.ui

import app.geo.AnalyticsTracker
import com.tools.free.fast.privatevpn.ui.main.MainActivity

class GuideClickAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // 记录日志
        AnalyticsTracker.instance.logEvent("guide_conn_click");
        // 调用 MainActivity 的连接方法
        activity.launchConnect();
    }
}
