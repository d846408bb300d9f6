// Stand-in for Firebase Auth's FirebaseUser: not served by any registry here; a signed-in user's uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
