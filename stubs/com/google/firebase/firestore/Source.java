// Stand-in for Cloud Firestore's Source: not served by any registry here; every source reads the same
// local file.
package com.google.firebase.firestore;

public enum Source {
    DEFAULT, SERVER, CACHE
}
