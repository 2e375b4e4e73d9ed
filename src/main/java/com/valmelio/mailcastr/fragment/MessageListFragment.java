package com.valmelio.mailcastr.fragment;

import android.database.Cursor;

import com.google.gson.Gson;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;

/**
 * Row helpers of the message list over the app's tracker rows (DBMailCastr's Mails table).
 */
public class MessageListFragment {

    /**
     * A tracker row stores no sender (every row is the account's own sent mail), only its
     * receivers as a JSON array in MailReceiver: the address a row is listed under is its first
     * receiver's, or null when it has none.
     */
    public static String getSenderAddressFromCursor(Cursor cursor) {
        Receiver[] receivers = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("MailReceiver")), Receiver[].class);
        return receivers == null || receivers.length == 0 ? null : receivers[0].getEmail();
    }
}
