/*
 * Sets up Firebase Remote Config with local defaults read from an XML resource, then fetches the
 * server values that replace them. The static block runs once, on first use of the class. It takes
 * the FirebaseRemoteConfig singleton, parses remote_config_defaults into a key/value map and
 * registers that map as defaults. initRemoteConfig fetches and activates server values and,
 * through TaskCompleteListener, runs the caller's action only when the task succeeds. Both steps
 * share the static remoteConfig field.
 */
package app.config.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tools.free.fast.privatevpn.App;
import com.tools.free.fast.privatevpn.R;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Firebase의 원격 설정(Remote Config)을 관리하는 매니저 클래스입니다.
 * 원격 설정은 서버에서 동적으로 가져오는 설정값입니다.
 * 이 클래스는 원격 설정을 처리하는 역할을 합니다.
 */
public final class RemoteConfigManager {
    public static final RemoteConfigManager instance = new RemoteConfigManager();
    @SuppressLint("StaticFieldLeak")
    public static final FirebaseRemoteConfig remoteConfig;

    static {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(config, "FirebaseRemoteConfig.getInstance()");
        remoteConfig = config;

        // 기본값 XML 리소스에서 entry 의 key/value 쌍을 읽어옵니다.
        Context context = App.getInstance();
        HashMap<String, String> defaults = new HashMap<>();
        // Declared outside the try so that finally can close the parser even when parsing throws
        // partway.
        XmlResourceParser xml = null;
        // A parse or I/O error ends reading silently. Pairs read before it stay in defaults and
        // are still registered, and a null Resources leaves the map empty.
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                // tag remembers the most recent start tag and is cleared on every end tag. This
                // keeps text between tags, such as whitespace after a closing key tag, from being
                // taken as a key or value.
                String tag = null;
                String key = null;
                String value = null;
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // An entry is kept only when both its key and value were seen, and both
                        // are reset at each closing entry so a pair never carries into the next
                        // one. Example: entry(key k, value v) stores k to v, while an entry
                        // without a value is dropped. A repeated key overwrites the earlier value
                        // in the HashMap.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            }
                            key = null;
                            value = null;
                        }
                        tag = null;
                    } else if (eventType == XmlPullParser.TEXT && tag != null) {
                        int tagIndex = -1;
                        // The hashCode tests only pre-filter, and the equals calls decide. They
                        // give tagIndex 0 for "key", 1 for "value" and -1 for any other tag, whose
                        // text is ignored.
                        int hashCode = tag.hashCode();
                        if (hashCode != 106079) {
                            if (hashCode == 111972721 && tag.equals("value")) {
                                tagIndex = 1;
                            }
                        } else if (tag.equals("key")) {
                            tagIndex = 0;
                        }
                        if (tagIndex != 0) {
                            if (tagIndex == 1) {
                                value = xml.getText();
                            }
                        } else {
                            key = xml.getText();
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException ignored) {
        } finally {
            if (xml != null) {
                xml.close();
            }
        }

        // 읽어온 기본값을 원격 설정의 기본값 캐시에 저장합니다.
        // The returned task is not kept, so neither completion nor failure is observed here.
        remoteConfig.setDefaultsAsync(defaults);
    }

    /**
     * Fetches and activates the remote values; action runs only when that succeeded.
     */
    public static void initRemoteConfig(Function0<Unit> action) {
        // The listener does not read the Task's Boolean result, so action runs on any successful
        // completion, even when no new values were activated. On failure or cancellation, action
        // is never called and the caller gets no signal.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new TaskCompleteListener<>(action));
    }
}
