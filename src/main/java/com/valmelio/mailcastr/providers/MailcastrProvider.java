/*
 * A ContentProvider over a single SQLite table that ignores the URI it is given, so every call
 * acts on Mails. Queries register for change notices on the caller's URI. insert, update and
 * delete each write first and then notify. insert works as an upsert keyed on MailTag. It is
 * synchronized, so two concurrent inserts of one tag through this provider cannot both create a
 * row.
 */
package com.valmelio.mailcastr.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valmelio.mailcastr.database.DBMailCastr;

/**
 * The tracker rows of DBMailCastr's Mails table. Every change notifies mailcastrUri, so the lists'
 * loaders query again.
 */
public class MailcastrProvider extends ContentProvider {

    private static final String AUTHORITY = "com.valmelio.mailcastr.provider";
    /**
     * MessagingController and LocalMessage pass this URI on every read and write.
     */
    public static Uri mailcastrUri = Uri.parse("content://" + AUTHORITY + "/Mails");

    private static final String TABLE = "Mails";
    private DBMailCastr db;

    @Override
    public boolean onCreate() {
        // Uses DBMailCastr's shared instance; returning true tells Android the provider started.
        db = DBMailCastr.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Watching the given URI lets cursor-based loaders query again when a later write calls
        // notifyChange on it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Keeps one row per MailTag: a tag already stored gets the given values on its row, and the
     * columns not given keep their value. A new row starts its Read and Sent flags at 0.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = db.getWritableDatabase();
        long id = -1;
        // Values without a MailTag skip the lookup, so they always create a new row.
        String tag = values.getAsString("MailTag");
        if (tag != null) {
            Cursor cursor = database.query(TABLE, new String[]{"_id"}, "MailTag=?", new String[]{tag}, null, null, null);
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        if (id >= 0) {
            // An existing row is updated in place. For example, inserting MailTag t with
            // MailStatus 2 for a stored t changes only MailStatus, and MailReadApi and MailSentApi
            // keep their values.
            database.update(TABLE, values, "_id=?", new String[]{Long.toString(id)});
        } else {
            // Working on a copy leaves the caller's ContentValues unchanged while the defaults are
            // added.
            ContentValues row = new ContentValues(values);
            if (!row.containsKey("MailReadApi")) row.put("MailReadApi", 0);
            if (!row.containsKey("MailSentApi")) row.put("MailSentApi", 0);
            // SQLiteDatabase.insert returns -1 on failure, and that -1 then ends up in the
            // returned URI.
            id = database.insert(TABLE, null, row);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI ends in the row's _id, whether the row was found or newly created.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection goes straight to SQLite, and notifyChange runs even when no row matched.
        int count = db.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * With no selection every row goes.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A where clause of "1" still removes every row but makes SQLite report the real count; a
        // null clause would report 0.
        int count = db.getWritableDatabase().delete(TABLE, selection == null ? "1" : selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
