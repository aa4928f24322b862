// Stand-in for Firebase's FirebaseInstanceId (a push service, not rebuilt): the token is an id made on this
// device the first time it is asked for and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // Never null here, unlike Firebase's.
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
        }
        return token;
    }
}
