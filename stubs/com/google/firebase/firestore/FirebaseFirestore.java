// Stand-in for Cloud Firestore: not served by any registry here; an offline replacement that serves
// documents put in place as JSON object files <filesDir>/firestore/<collection>/<document>.json.
package com.google.firebase.firestore;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
