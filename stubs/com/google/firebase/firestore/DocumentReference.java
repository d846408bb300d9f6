// Stand-in for Cloud Firestore's DocumentReference: not served by any registry here; get reads
// <filesDir>/firestore/<collection>/<document>.json, and a missing or unreadable file fails the task.
package com.google.firebase.firestore;

import android.app.ActivityThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get(Source source) {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "firestore");
        File file = new File(new File(dir, collection), id + ".json");
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException("Offline: no " + file);
            }
            JSONObject json = new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return Tasks.forResult(new DocumentSnapshot(json));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
