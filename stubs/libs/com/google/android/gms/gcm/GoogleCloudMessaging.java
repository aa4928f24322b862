// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (a push service, not rebuilt): register makes a
// registration id on this device for each sender and keeps it for the process (an empty sender id is refused);
// getMessageType reads a push Intent's "message_type" extra, a plain message when it has none.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;
    private final Map<String, String> registrations = new HashMap<>();

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        for (String senderId : senderIds) {
            if (senderId == null || senderId.trim().isEmpty()) {
                throw new IOException("INVALID_SENDER");
            }
        }
        String key = Arrays.toString(senderIds);
        String id = registrations.get(key);
        if (id == null) {
            // Made locally at random and kept only for the process, unlike GCM, which gets the id
            // from its servers.
            id = "gcm-" + UUID.randomUUID();
            registrations.put(key, id);
        }
        return id;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
