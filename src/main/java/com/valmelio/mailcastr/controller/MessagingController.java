package com.valmelio.mailcastr.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.jobqueue.events.update.UpdateSuccess;
import com.valmelio.mailcastr.providers.MailcastrProvider;

/**
 * The app keeps no mail store: the local message of a tracker is its row in MailcastrProvider, and
 * this controller acts on those rows.
 */
public class MessagingController {

    private final Context context;

    private MessagingController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MessagingController getInstance(Context context) {
        return new MessagingController(context);
    }

    /**
     * No outbox is kept on this device: trackers are made on the server as mail is sent, so none
     * waits here.
     */
    public boolean messagesPendingSend(Account account) {
        return false;
    }

    public void setLocalMessageStatus(UpdateSuccess updateSuccess) {
        ContentValues values = new ContentValues();
        values.put("MailStatus", updateSuccess.getStatus());
        context.getContentResolver().update(MailcastrProvider.mailcastrUri, values, "MailTag=?", new String[]{updateSuccess.getUuid()});
    }

    /**
     * The tracker's tag, which names its row across the Sent list's rebuilds; a tracker not stored
     * yet gets its row for the account of that email. Null when no such account is signed in.
     */
    public String getOrCreateLocalMessageTag(TrackerData trackerData, String email) {
        MailcastrAccount mailcastrAccount = Preferences.getPreferences(context).getMailcastrAccount(email);
        if (mailcastrAccount == null || trackerData.getUuid() == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(MailcastrProvider.mailcastrUri, new String[]{"MailTag"},
                "MailTag=?", new String[]{trackerData.getUuid()}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("MailTag", trackerData.getUuid());
        values.put("MailGIdentifier", mailcastrAccount.getG_identifier());
        context.getContentResolver().insert(MailcastrProvider.mailcastrUri, values);
        return trackerData.getUuid();
    }

    /**
     * Removes the account's rows; called before the account itself is removed.
     */
    public void deleteAccount(Account account) {
        MailcastrAccount mailcastrAccount = Preferences.getPreferences(context).getMailcastrAccount(account.getEmail());
        if (mailcastrAccount != null) {
            context.getContentResolver().delete(MailcastrProvider.mailcastrUri, "MailGIdentifier=?", new String[]{mailcastrAccount.getG_identifier()});
        }
    }
}
