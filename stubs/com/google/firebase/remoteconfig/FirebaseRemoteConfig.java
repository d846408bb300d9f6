// Stand-in for Firebase Remote Config: not served by any registry here; an offline replacement whose
// fetch reads the JSON object file remote_config.json in the app's files dir (no file = failed fetch).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, ?> values) {
        defaults.clear();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** The activated value, else the default, else "". */
    public synchronized String getString(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    public Task<Boolean> fetchAndActivate() {
        File file = new File(ActivityThread.currentApplication().getFilesDir(), "remote_config.json");
        Map<String, String> fetched = new HashMap<>();
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException("Offline: no " + file);
            }
            JSONObject json = new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!json.isNull(key)) {
                    fetched.put(key, String.valueOf(json.get(key)));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            activated.clear();
            activated.putAll(fetched);
        }
        return Tasks.forResult(true);
    }
}
