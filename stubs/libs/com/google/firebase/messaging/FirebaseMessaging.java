// Stand-in for Firebase's FirebaseMessaging (a push service, not rebuilt): no message reaches this device
// through it, so a topic subscription is only kept for the process.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        // Firebase rejects malformed names; unchecked here.
        topics.add(topic);
    }
}
