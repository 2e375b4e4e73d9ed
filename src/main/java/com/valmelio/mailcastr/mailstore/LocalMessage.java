package com.valmelio.mailcastr.mailstore;

import android.content.Context;
import android.database.Cursor;

import com.valmelio.mailcastr.providers.MailcastrProvider;

/**
 * A tracked message as stored on this device: its row in MailcastrProvider.
 */
public class LocalMessage {

    private String tag;
    private String subject;

    /**
     * The row with this tracker tag, or null when there is none.
     */
    public static LocalMessage load(Context context, String tag) {
        Cursor cursor = context.getContentResolver().query(MailcastrProvider.mailcastrUri, null, "MailTag=?", new String[]{tag}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LocalMessage message = new LocalMessage();
            message.tag = cursor.getString(cursor.getColumnIndex("MailTag"));
            message.subject = cursor.getString(cursor.getColumnIndex("MailSubject"));
            return message;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public String getTag() {
        return tag;
    }

    public String getSubject() {
        return subject;
    }
}
