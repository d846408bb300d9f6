// Stand-in for Firebase Analytics: not served by any registry here; an offline recorder that keeps the
// user properties and events it is given in public fields a test can read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** User properties by name, last value wins. */
    public final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());
    /** Logged event names, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** The params of each logged event (null when none were given), parallel to events. */
    public final List<Bundle> eventParams = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        eventParams.add(params);
    }
}
