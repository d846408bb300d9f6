// Stand-in for Cloud Firestore's DocumentSnapshot: not served by any registry here; the fields of a
// JSON object (a JSON string reads as a String).
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final JSONObject data;

    DocumentSnapshot(JSONObject data) {
        this.data = data;
    }

    /** The field's value, or null when the document has no such field. */
    public Object get(String field) {
        Object value = data.opt(field);
        return value == JSONObject.NULL ? null : value;
    }
}
