// Stand-in for Firebase's FirebaseInstanceId (push service; nothing is contacted): the instance id
// this device holds for push, generated here and kept in memory; deleteInstanceId drops it.
package com.google.firebase.iid;

import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized void deleteInstanceId() throws IOException {
        Log.i("FirebaseInstanceId", "instance id " + id + " deleted");
        id = null;
    }
}
