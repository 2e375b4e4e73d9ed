package com.valmelio.mailcastr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.apis.responseTypes.MailData;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.helper.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DBMailCastr extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MailCastr";
    /**
     * Changing this number runs onUpgrade, which drops both tables, or onDowngrade, which drops
     * only the mail table.
     */
    private static final int DATABASE_VERSION = 11;
    private static DBMailCastr sInstance;
    Context context;

    // Table Names
    private static final String MAIL_TABLE = "Mails";
    private static final String MAIL_ACTIVITY = "MailActivity";

    // Mail Table Columns
    private static final String KEY_MAIL_ID = "_id";
    private static final String KEY_MAIL_TAG = "MailTag";
    private static final String KEY_MAIL_G_IDENTIFIER = "MailGIdentifier";
    private static final String KEY_MAIL_SUBJECT = "MailSubject";
    private static final String KEY_MAIL_RECEIVER = "MailReceiver";
    private static final String KEY_MAIL_CREATED_AT = "MailCreatedAt";
    private static final String KEY_MAIL_LAST_READ_AT = "MailLastReadAt";
    private static final String KEY_MAIL_STATUS = "MailStatus";
    private static final String KEY_MAIL_ID_API_VALUE = "MailId";
    private static final String KEY_MAIL_MESSAGE_COUNT= "MailMsgCount";
    private static final String KEY_MAIL_READ_IN_API= "MailReadApi";
    private static final String KEY_MAIL_SENT_IN_API= "MailSentApi";
    private static final String KEY_MAIL_READ_COUNT= "MailReadCount";
    private static final String KEY_MAIL_RFC_MESSAGE_ID= "MailRfcMessageId";
    private static final String KEY_MAIL_RFC_THREAD_ID= "MailRfcThreadId";
    private static final String KEY_MAIL_THREAD_ID= "MailThreadId";
    private static final String KEY_MAIL_PERM_MESSAGE_ID= "MailPermMsgId";
    private static final String KEY_MAIL_VENDOR_MESSAGE_ID= "MailVendorMessageId";
    private static final String KEY_MAIL_VENDOR_THREAD_ID= "MailVendorThreadId";
    private static final String KEY_MAIL_UNREAD_COUNT= "MailUnReadCount";

    //Mail ACTIVITY Table Columns
    private static final String KEY_ACTIVITY_ID = "_id";
    private static final String KEY_ACTIVITY_TAG = "MailActivityTag";
    private static final String KEY_ACTIVITY_READ_AT = "MailReadAt";

    public static synchronized DBMailCastr getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context. One helper serves each application.
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new DBMailCastr(context.getApplicationContext());
        }
        return sInstance;
    }

    public DBMailCastr(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Called when the database is created for the FIRST time.
    // If a database already exists on disk with the same DATABASE_NAME, this method will NOT be called.
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_MAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + MAIL_TABLE +
                "(" +
                KEY_MAIL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                KEY_MAIL_TAG + " TEXT," +
                KEY_MAIL_G_IDENTIFIER + " TEXT," +
                KEY_MAIL_SUBJECT + " TEXT," +
                KEY_MAIL_RECEIVER + " TEXT," +
                KEY_MAIL_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                KEY_MAIL_LAST_READ_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                KEY_MAIL_STATUS + " INTEGER," +
                KEY_MAIL_ID_API_VALUE + " TEXT," +
                KEY_MAIL_MESSAGE_COUNT + " INTEGER," +
                KEY_MAIL_READ_IN_API + " INTEGER," +
                KEY_MAIL_SENT_IN_API + " INTEGER," +
                KEY_MAIL_READ_COUNT + " INTEGER," +
                KEY_MAIL_RFC_MESSAGE_ID + " TEXT," +
                KEY_MAIL_RFC_THREAD_ID + " TEXT," +
                KEY_MAIL_THREAD_ID + " TEXT," +
                KEY_MAIL_PERM_MESSAGE_ID + " TEXT," +
                KEY_MAIL_VENDOR_MESSAGE_ID + " TEXT," +
                KEY_MAIL_VENDOR_THREAD_ID + " TEXT," +
                KEY_MAIL_UNREAD_COUNT + " INTEGER" +
                ")";

        // Both timestamp columns default to the SQLite CURRENT_TIMESTAMP value when an insert
        // omits them.
        String CREATE_MAIL_ACTIVITY_TABLE = "CREATE TABLE IF NOT EXISTS " + MAIL_ACTIVITY +
                "(" +
                KEY_ACTIVITY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + // Define a primary key
                KEY_ACTIVITY_READ_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                KEY_ACTIVITY_TAG + " TEXT" +
                ")";

        db.execSQL(CREATE_MAIL_TABLE);
        db.execSQL(CREATE_MAIL_ACTIVITY_TABLE);
    }

    // Called when the database needs to be upgraded.
    // This method will only be called if a database already exists on disk with the same DATABASE_NAME,
    // but the DATABASE_VERSION is different from the version of the database that exists on disk.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops both tables and recreates them empty. There is no migration,
        // so raising DATABASE_VERSION discards all stored mails and activity history.
        if (newVersion > oldVersion){
            clearAllDbData(db);
        }
    }

    //clear all data
    private void clearAllDbData(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + MAIL_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MAIL_ACTIVITY);
        clearTrackerData();
        onCreate(db);
    }

    // Called when the database needs to be downgraded, i.e. whenever the version on disk is
    // newer than the requested one.
    // The mail table is dropped and the tables are created again.
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the mail table is dropped. onCreate uses CREATE TABLE IF NOT EXISTS, so the
        // activity table and its rows survive a downgrade unchanged.
        db.execSQL("DROP TABLE IF EXISTS " + MAIL_TABLE);
        onCreate(db);
    }

    /**
     * This replaces the stored history for trackerTag, so calling it again with the same tag does not
     * pile up duplicate rows. The delete runs in its own transaction before the inserts, which are
     * not in any transaction.
     */
    public void addActivities(ArrayList<ActivityData> activities, String trackerTag) {
        //always delete any activities with the tag
        deleteActivity(trackerTag);

        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();
        //history depth is 7
        int iterateCount = activities.size();
        // History depth is capped at 7. For a list of 10 items, only items 0 to 6 are stored, in
        // list order.
        if (iterateCount > 7)
            iterateCount = 7;

        for (int i = 0; i < iterateCount; i++) {
            ContentValues values = new ContentValues();
            values.put(KEY_ACTIVITY_TAG, trackerTag);
            values.put(KEY_ACTIVITY_READ_AT, DateConversions.dateToString(activities.get(i).getCreated_at()));
            db.insert(MAIL_ACTIVITY, null, values);
        }
        db.close();
    }

    //get all activities for a tracker
    public ArrayList<ActivityData> getAllActivities(String trackerTag, String limit) {
        ArrayList<ActivityData> activityDatas = new ArrayList<>();

        // "getReadableDatabase()" and "getWriteableDatabase()" return the same object (except under low
        // disk space scenarios)
        SQLiteDatabase db = getReadableDatabase();
        // The last argument of query() is the LIMIT clause, so limit caps how many rows are
        // returned, and null returns every row for the tag. No ORDER BY is given, so which rows
        // survive the limit is not fixed.
        Cursor cursor = db.query(
                MAIL_ACTIVITY,
                null,
                KEY_ACTIVITY_TAG + "=? ",
                new String[]{trackerTag},
                null,
                null,
                null,
                limit);
        // An exception while reading ends the loop and is only logged. The rows read before the
        // failure are still returned.
        try {
            if (cursor.moveToFirst()) {
                do {
                    ActivityData activityData = new ActivityData();
                    activityData.setCreated_at(DateConversions.stringToDate(cursor.getString(cursor.getColumnIndex(KEY_ACTIVITY_READ_AT))));
                    activityDatas.add(activityData);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(KEY_ACTIVITY_TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return activityDatas;
    }

    public void deleteActivity(String trackerTag){
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // On an exception, setTransactionSuccessful is skipped, so endTransaction rolls the
            // delete back and the old rows stay. The error is not reported to the caller.
            db.delete(MAIL_ACTIVITY, KEY_ACTIVITY_TAG + "=?", new String[]{trackerTag});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<TrackerData> getUnreadTrackerDatas(String gIdentifier) {
        ArrayList<TrackerData> trackers = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        //only return results if there is a gIdentifier
        if (!TextUtils.isEmpty(gIdentifier)){
            Cursor cursor = db.query(MAIL_TABLE,
                    null,
                    KEY_MAIL_UNREAD_COUNT+" >? AND "+KEY_MAIL_G_IDENTIFIER+" =?",
                    new String[]{"0",gIdentifier},
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TrackerData data = new TrackerData();
                    data.setUuid(cursor.getString(cursor.getColumnIndex(KEY_MAIL_TAG)));
                    data.setCreated_at(DateConversions.stringToDate(cursor.getString(cursor.getColumnIndex(KEY_MAIL_CREATED_AT))));
                    data.setLast_read_date(DateConversions.stringToDate(cursor.getString(cursor.getColumnIndex(KEY_MAIL_LAST_READ_AT))));
                    MailData mailData = new MailData();
                    mailData.setSubject(cursor.getString(cursor.getColumnIndex(KEY_MAIL_SUBJECT)));
                    mailData.setRfc822_msgid(cursor.getString(cursor.getColumnIndex(KEY_MAIL_RFC_MESSAGE_ID)));
                    mailData.setRfc822_threadid(cursor.getString(cursor.getColumnIndex(KEY_MAIL_RFC_THREAD_ID)));
                    mailData.setThreadid(cursor.getString(cursor.getColumnIndex(KEY_MAIL_THREAD_ID)));
                    mailData.setPermmsgid(cursor.getString(cursor.getColumnIndex(KEY_MAIL_PERM_MESSAGE_ID)));
                    mailData.setReceiver( convertStringToReceiver(cursor.getString(cursor.getColumnIndex(KEY_MAIL_RECEIVER))));
                    mailData.setMsg_count(cursor.getInt(cursor.getColumnIndex(KEY_MAIL_MESSAGE_COUNT)));
                    data.setMail_data(mailData);
                    data.setUnread_count(cursor.getInt(cursor.getColumnIndex(KEY_MAIL_UNREAD_COUNT)));
                    data.setRead_count(cursor.getInt(cursor.getColumnIndex(KEY_MAIL_READ_COUNT)));
                    data.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_MAIL_STATUS)));
                    trackers.add(data);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return trackers;
    }

    public String getLastSentCreatedAt(){
        SQLiteDatabase db = getReadableDatabase();
        // MIN over a column gives the earliest created-at among rows flagged as sent. An aggregate
        // always yields one row, so with no matches getCount() is still 1 and getString(0) returns
        // null.
        Cursor cursor = db.query(MAIL_TABLE,
                new String[] { "MIN(" +KEY_MAIL_CREATED_AT + ")"},
                KEY_MAIL_SENT_IN_API+" =?",
                new String[] {"1"},null,null,null,null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()){
                    return cursor.getString(0);
                }
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Receivers are kept as a JSON array in one TEXT column. convertStringToReceiver reads that
     * same form back.
     */
    public static String convertReceiverToString(ArrayList<Receiver> receivers) {
        return new Gson().toJson(receivers);
    }
    public ArrayList<Receiver> convertStringToReceiver(String receiverString) {
        Type type = new TypeToken<ArrayList<Receiver>>() {}.getType();
        // Gson returns null for a null input, so a row with no stored receivers yields a null
        // receiver list.
        return new Gson().fromJson(receiverString, type);
    }

    public void clearTrackerData(){
    }

}
