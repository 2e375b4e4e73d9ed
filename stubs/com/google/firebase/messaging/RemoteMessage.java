// Stand-in for Firebase Cloud Messaging's RemoteMessage (push service): one push, i.e. its data map.
// A run builds it from the data the backend would push (e.g. type, identifier, tag) and hands it to
// FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
