// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push service; nothing is
// received from outside). A run delivers what Firebase would by calling the app's subclass directly:
// onNewToken(token) for a new registration token, onMessageReceived(new RemoteMessage(data)) for a push.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
