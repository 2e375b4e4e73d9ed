/*
 * Receives Firebase Cloud Messaging callbacks. On a new token it stores the token in the default
 * shared preferences under "fcm_token", then queues one background RegisterTokenJob for each
 * stored non-null account, pairing the new token with that account's token and provider. On each
 * incoming message it logs an analytics event and passes the message to ReadMailNotifications.
 * onNewToken sets the shared preferences field before calling saveFCMToken, which relies on it.
 */
package com.valmelio.mailcastr.fcm;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.jobqueue.RegisterTokenJob;
import com.valmelio.mailcastr.notification.ReadMailNotifications;

import java.util.List;

public class FcmService extends FirebaseMessagingService {

    /**
     * Set only in onNewToken, and saveFCMToken dereferences it, so saveFCMToken needs onNewToken
     * to have assigned it first.
     */
    SharedPreferences sharedPreferences;

    public FcmService() {
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FcmService", "onTokenRefresh");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        saveFCMToken(token);
        List<MailcastrAccount> mailcastrAccountList = Preferences.getPreferences(this).getMailcastrAccounts();
        for (int i = 0; i < mailcastrAccountList.size(); i++) {
            MailcastrAccount mailcastrAccount = mailcastrAccountList.get(i);
            if (mailcastrAccount != null) {
                Log.d("Mailcastr", "onTokenRefresh MC");
                sendRegistrationToken(token, mailcastrAccount.getToken(), mailcastrAccount.getProvider());
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FcmService", "onMessageReceived");
        try {
            // Analytics failures are swallowed so the notification below is still posted.
            Analytics.log("Push received");
        } catch (Throwable ignored) {
        }
        ReadMailNotifications.newInstance(getApplicationContext())
                .addReadNotification(remoteMessage);
    }

    private void sendRegistrationToken(String fcmToken, String mailcastrToken, String provider) {
        AppClass.getInstance().getJobManager().addJobInBackground(new RegisterTokenJob(fcmToken,mailcastrToken,provider));
    }

    public void saveFCMToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fcm_token", token);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
}
