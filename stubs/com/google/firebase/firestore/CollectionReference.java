// Stand-in for Cloud Firestore's CollectionReference: not served by any registry here; names a folder
// under <filesDir>/firestore.
package com.google.firebase.firestore;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path, documentPath);
    }
}
