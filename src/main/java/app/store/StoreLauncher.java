package app.store;

import android.content.Intent;
import android.net.Uri;

import com.tools.free.fast.privatevpn.App;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Google Play Store로 이동하여 다른 앱의 페이지를 여는 함수입니다.
 */

public final class StoreLauncher {

    /**
     * pkgName 에 해당하는 앱의 스토어 상세 화면을 엽니다.
     * 가능하면 Play 스토어 앱으로 연결하고, 불가능하면 https 웹페이지로 연결합니다.
     */
    public static final void openStoreListing(@NotNull String pkgName) {
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");

        Intent intent = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK is needed because the start is made from the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));

        boolean storeInstalled = false;
        try {
            // The intent is pinned to the Play Store package only if it is installed; otherwise
            // any handler may open the https link.
            App.getInstance().getPackageManager().getApplicationInfo("com.android.vending", 0);
            storeInstalled = true;
        } catch (Exception ignored) {
        }
        if (storeInstalled) {
            intent.setPackage("com.android.vending");
        }
        try {
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            // The fallback retries without the package restriction; a second failure is ignored
            // and nothing opens.
            String url = "https://play.google.com/store/apps/details?id=" + pkgName;
            Intrinsics.checkNotNullParameter(url, "url");
            try {
                Intent webIntent = new Intent("android.intent.action.VIEW");
                webIntent.setData(Uri.parse(url));
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getInstance().startActivity(webIntent);
            } catch (Exception exception) {
            }
        }
    }
}
