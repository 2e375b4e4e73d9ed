/*
 * Turns incoming push data about tracked mail into stored tracker rows and system notifications. A
 * "read" push is matched to its account, the tracker details are fetched asynchronously through
 * the API, queued for saving in the local database and then shown as a notification, while a
 * "create" push only posts a SentPush event. Notification text depends on the receiver count, the
 * unread count and the tracker type, and it lists every unread tracker when the database holds
 * more than one. ReadNotification assembles the platform notification with version checks for
 * channels, sound, vibration and big text, and ExtractPushMessage reads the push data fields by
 * key.
 */
package com.valmelio.mailcastr.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.MainActivity;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.apis.responseTypes.TrackerDetailsResponse;
import com.valmelio.mailcastr.controller.MessagingController;
import com.valmelio.mailcastr.database.DBMailCastr;
import com.valmelio.mailcastr.fcm.events.SentPush;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.helper.TrackerIds;
import com.valmelio.mailcastr.jobqueue.AddTrackerInDBJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadMailNotifications {

    private Context context;
    /**
     * Null until createNotificationManager runs, which happens inside the ReadNotification
     * constructor; getNotificationManager returns this field as it is.
     */
    private NotificationManager notificationManager;

    public ReadMailNotifications(Context context) {
        this.context = context;
    }

    public static ReadMailNotifications newInstance(Context context) {
        return new ReadMailNotifications(context);
    }

    /**
     * Entry point for an incoming push, and nothing happens unless at least one account is stored.
     * The push type decides the path: "read" starts the detail fetch, "create" posts SentPush on
     * the default EventBus so subscribers can react, and "test" or any other value has no effect.
     */
    public void addReadNotification(RemoteMessage remoteMessage) {

        if (!isAnyAccountAvailable())
            return;

        ExtractPushMessage pushMessage = new ExtractPushMessage(remoteMessage);

        if (pushMessage.getType().equals("read")) {
            getTrackerDetails(pushMessage);
        } else if (pushMessage.getType().equals("create")) {
            EventBus.getDefault().post(new SentPush());
        } else if (pushMessage.getType().equals("test")){

        }
    }

    /**
     * Looks up the account that matches the push identifier and asks the API for the tracker by
     * its tag. The call is enqueued, so this method returns at once and the rest of the work runs
     * in the callback; a missing identifier or an unknown account ends here with nothing posted.
     */
    public void getTrackerDetails(ExtractPushMessage pushMessage) {

        if (pushMessage.getIdentifier() != null ) {
            MailcastrAccount mailcastrAccount = Preferences.getPreferences(context).getMailcastrAccount(pushMessage.getIdentifier());

            if (mailcastrAccount == null)
                return;

            APIManager.ApiCall(mailcastrAccount.getToken(),mailcastrAccount.getProvider())
                    .getTrackerDetails(pushMessage.getTrackerTag()).enqueue(new Callback<TrackerDetailsResponse>() {
                @Override
                public void onResponse(Call<TrackerDetailsResponse> call, Response<TrackerDetailsResponse> response) {
                    Log.d("ReadMailNotifications","getDetailcode" + response.code());
                    // Only the success code continues to the database and notification steps; any
                    // other status is just logged, and the failure callback below also only logs,
                    // with no retry.
                    if (response.code() == AppClass.SUCCESS) {
                        TrackerData trackerData = response.body().getData();

                        updateTrackerDetailInDb(mailcastrAccount, pushMessage, trackerData);
                    }
                }

                @Override
                public void onFailure(Call<TrackerDetailsResponse> call, Throwable t) {
                    Log.d("ReadMailNotifications","getDetailAPIFailure" +  t.getMessage());
                }
            });
        }
    }

    /**
     * The row is handed to the job queue first and the notification is built second. Because the
     * save runs as a background job, it is not guaranteed to have finished when
     * getNotificationTexts reads the unread trackers.
     */
    public void updateTrackerDetailInDb(MailcastrAccount mailcastrAccount, ExtractPushMessage pushMessage, TrackerData trackerData) {

        // adding Tracker Detail in DB
        addTrackerDataInDb(mailcastrAccount, trackerData);

        postReadNotification(pushMessage, trackerData);
    }

    private void addTrackerDataInDb(MailcastrAccount mailcastrAccount, TrackerData trackerData) {

        // Trackers without a uuid are not stored, since the uuid fills the MailTag column.
        if (trackerData.getUuid() != null) {

            ContentValues cv = new ContentValues();

            cv.put("MailTag", trackerData.getUuid());

            cv.put("MailGIdentifier", mailcastrAccount.getG_identifier());

            cv.put("MailCreatedAt", DateConversions.dateToString(trackerData.getCreated_at()));
            // When there is no read date, the last-read column is left out of the values rather
            // than stored as null.
            if(trackerData.getLast_read_date() != null) {
                cv.put("MailLastReadAt", DateConversions.dateToString(trackerData.getLast_read_date()));
            }
            cv.put("MailReadCount", trackerData.getRead_count());
            // From here on most columns come from the mail data, which must be present for the row
            // to be built.
            cv.put("MailMsgCount", trackerData.getMail_data().getMsg_count());
            cv.put("MailId", trackerData.getMail_data().getSender());
            cv.put("MailRfcMessageId", TrackerIds.getValidMessageId(trackerData));
            cv.put("MailRfcThreadId", trackerData.getMail_data().getRfc822_threadid());
            cv.put("MailThreadId", trackerData.getMail_data().getThreadid());
            cv.put("MailPermMsgId", trackerData.getMail_data().getPermmsgid());
            cv.put("MailVendorMessageId", trackerData.getMail_data().getVendor_messageid());
            cv.put("MailVendorThreadId", trackerData.getMail_data().getVendor_threadid());
            cv.put("MailUnReadCount", trackerData.getUnread_count());
            // Receivers are a list, so they are flattened into one string for this column.
            cv.put("MailReceiver", DBMailCastr.convertReceiverToString(trackerData.getMail_data().getReceiver()));
            cv.put("MailStatus", trackerData.getStatus());
            cv.put("MailSubject", trackerData.getMail_data().getSubject());

            // adding method in Job queue
            AppClass.getInstance().getJobManager().addJobInBackground(new AddTrackerInDBJob(context, cv));
        }
    }

    /**
     * Posts the read notification for the account whose email equals the push identifier. It stops
     * early when no local message tag can be got or created, or when no account remains. Only the
     * first matching account is considered, and the method returns after it whether or not a
     * notification was posted; with no match, nothing happens.
     */
    public void postReadNotification(ExtractPushMessage pushMessage, TrackerData trackerData) {

        String email = pushMessage.getIdentifier();
        String tracker_type = pushMessage.getTrackerType();
        String push_id = pushMessage.getMessageId();

        // The local tag goes into the tap intent of the notification, so a null here means nothing
        // is shown.
        String localMsgId = MessagingController.getInstance(context).getOrCreateLocalMessageTag(trackerData, email);

        if (localMsgId == null || !isAnyAccountAvailable())
            return;

        List<Account> accounts = Preferences.getPreferences(context).getAccounts();

        for (int i = 0; i < accounts.size(); i++) {
            Log.d("ReadMailNotifications","email"+email + " " + accounts.get(i).getEmail());
            if (accounts.get(i).getEmail().equals(email)) {

                Account account = accounts.get(i);

                Log.d("ReadMailNotifications","isTrackerNotify" + account.isTrackerNotify());
                // checking tracker notify setting's are on/off, for the account and in Settings
                if (account != null && account.isTrackerNotify() && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showNotif", true)) {

                    // The result holds the title, the multi-tracker list and a tracker id, in that
                    // order; this method uses only the first two.
                    String[] message = getNotificationTexts(email, localMsgId, push_id, trackerData, tracker_type);

                    if (message[0] == null) {

                        Log.d("ReadMailNotifications","message[0] == null");

                        String summary;

                        // Summary rule, shared with getPushMessage: with exactly one receiver the
                        // name is used, or the email when the name is null or empty, and with none
                        // or several the text says "one of the recipients". A link tracker never
                        // shows the subject. Example: one receiver, unread count 3, a non-link
                        // tracker and subject "Invoice" give "3 new reads on Invoice"; with unread
                        // count 1 the text is "Invoice read by" followed by the name.
                        if (trackerData.getMail_data().getReceiver().size() == 1) {
                            String name = (trackerData.getMail_data().getReceiver().get(0).getName() != null && !trackerData.getMail_data().getReceiver().get(0).getName().isEmpty())? trackerData.getMail_data().getReceiver().get(0).getName(): trackerData.getMail_data().getReceiver().get(0).getEmail();

                            if (trackerData.getUnread_count() > 1)
                                summary = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened" : Integer.toString(trackerData.getUnread_count()) + " new reads on " + trackerData.getMail_data().getSubject();
                            else
                                summary = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by " + name : trackerData.getMail_data().getSubject() + " read by " + name;
                        }else {
                            summary = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by one of the recipients" : trackerData.getMail_data().getSubject() + " read by one of the recipients";
                        }

                        // A null big text makes setStyle fall back to the email for the expanded
                        // view.
                        postNotif(email, localMsgId, push_id, summary, account.isTrackerNotifyVibrate(), null, false, null, trackerData, account.getTrackerNotifySound(), account.getAccountNumber());
                        return;

                    } else if (!message[0].isEmpty()) {

                            // message[1] is the per-tracker list built in getNotificationTexts.
                            // It is shown as the expanded text of the notification.
                            postNotif(email, localMsgId, push_id, message[0], account.isTrackerNotifyVibrate(), message[1], false, null, trackerData, account.getTrackerNotifySound(), account.getAccountNumber());
                            return;
                    } else {

                        Log.d("ReadMailNotifications","message[0].isEmpty()");

                        // An empty title would leave the notification blank, so the summary is
                        // rebuilt from trackerData with the same rules as above.
                        String summary;

                        if (trackerData.getMail_data().getReceiver().size() == 1) {
                            String name = (trackerData.getMail_data().getReceiver().get(0).getName() != null && !trackerData.getMail_data().getReceiver().get(0).getName().isEmpty())? trackerData.getMail_data().getReceiver().get(0).getName(): trackerData.getMail_data().getReceiver().get(0).getEmail();

                            if (trackerData.getUnread_count() > 1)
                                summary = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened" : Integer.toString(trackerData.getUnread_count()) + " new reads on " + trackerData.getMail_data().getSubject();
                            else
                                summary = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by " + name : trackerData.getMail_data().getSubject() + " read by " + name;
                        }else {
                            summary = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by one of the recipients" : trackerData.getMail_data().getSubject() + " read by one of the recipients";
                        }
                        postNotif(email, localMsgId, push_id, summary, account.isTrackerNotifyVibrate(), null, false, null, trackerData, account.getTrackerNotifySound(), account.getAccountNumber());
                        return;
                    }
                }
                // Reached when the account matched but notifications are off for it; no further
                // account is checked.
                return;
            }
        }
    }

    /**
     * Returns three strings: the notification title, the expanded text that lists every unread
     * tracker of the account, and a tracker id. With more than one unread tracker in the database,
     * the list is filled and the title comes from getPushMessage. With exactly one, only the title
     * and the id are set. With none, the title is built directly from trackerData and the other
     * two strings stay empty.
     */
    public  String[] getNotificationTexts(final String email, final String localMsgId, final String push_id, TrackerData trackerData, final String tracker_type) {

        String all_tracker = "";
        String message = "";
        String read_tracker_id = "";

        // getting Unread tracker data from DB

        MailcastrAccount mailcastrAccount = Preferences.getPreferences(context).getMailcastrAccount(email);

        // The email must map to a stored MailcastrAccount, because its G identifier is read
        // without a null check.
        ArrayList<TrackerData> unread_tracks = DBMailCastr.getInstance(context).getUnreadTrackerDatas(mailcastrAccount.getG_identifier());

        if (unread_tracks.size() > 1) {
            for (int i = 0; i < unread_tracks.size(); i++) {
                String count;

                // Each tracker gets a singular or plural label. Example: two trackers with counts
                // 1 and 3 and subjects A and B give "1 read: A\n3 reads: B"; the last entry gets
                // no newline, so the text ends without a blank line.
                if(unread_tracks.get(i).getUnread_count() == 1)
                     count = Integer.toString(unread_tracks.get(i).getUnread_count()) + " read: ";
                else
                     count = Integer.toString(unread_tracks.get(i).getUnread_count()) + " reads: ";

                if (i == unread_tracks.size() -1)
                    all_tracker += count + unread_tracks.get(i).getMail_data().getSubject();
                else
                    all_tracker += count + unread_tracks.get(i).getMail_data().getSubject() + "\n";
                }

            message = getPushMessage(trackerData, tracker_type);

        } else if (unread_tracks.size() == 1) {
            message = getPushMessage(trackerData, tracker_type);
            // The id prefers the local message tag and falls back to the push message id.
            read_tracker_id = (localMsgId !=null)? localMsgId : push_id;
        } else if (trackerData != null) {

            if (trackerData.getMail_data().getReceiver().size() == 1) {

                String name = (trackerData.getMail_data().getReceiver().get(0).getName() != null && !trackerData.getMail_data().getReceiver().get(0).getName().isEmpty())? trackerData.getMail_data().getReceiver().get(0).getName() : trackerData.getMail_data().getReceiver().get(0).getEmail();

                if (trackerData.getUnread_count() > 1)
                    message = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened" : Integer.toString(trackerData.getUnread_count()) + " new reads on " + trackerData.getMail_data().getSubject();
                else
                    message = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by " + name : trackerData.getMail_data().getSubject() + " read by " + name;
            } else {
                message = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by one of the recipients" : trackerData.getMail_data().getSubject() + " read by one of the recipients";
            }
        }

        return new String[]{message, all_tracker, read_tracker_id};
    }

    /**
     * Builds the one-line title from the first receiver and the unread count; a link tracker gets
     * text without the subject. Example: a link tracker with one receiver and unread count 1 gives
     * "a link has been opened by" followed by the name, and with unread count 2 the name is
     * dropped.
     */
    private String getPushMessage(TrackerData trackerData, String tracker_type) {
        String message;
        //passing message to notification
        if (trackerData.getMail_data().getReceiver().size() == 1) {
            String name = (trackerData.getMail_data().getReceiver().get(0).getName() != null && !trackerData.getMail_data().getReceiver().get(0).getName().isEmpty())? trackerData.getMail_data().getReceiver().get(0).getName(): trackerData.getMail_data().getReceiver().get(0).getEmail();

            if (trackerData.getUnread_count() > 1)
                message = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened" : Integer.toString(trackerData.getUnread_count()) + " new reads on " + trackerData.getMail_data().getSubject();

            else
                message = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by " + name : trackerData.getMail_data().getSubject() + " read by " + name;
        } else {
            message = (tracker_type != null && tracker_type.equals("link"))? "a link has been opened by one of the recipients" :  trackerData.getMail_data().getSubject() + " read by one of the recipients";
        }

        return message;
    }

    /**
     * True only when the stored account list is non-null and has at least one entry; both the push
     * entry point and postReadNotification stop when it is false.
     */
    public boolean isAnyAccountAvailable() {

            List<Account> accounts = Preferences.getPreferences(context).getAccounts();

            if (accounts == null || accounts.size() <= 0) {
                return false;
            }

            return true;
    }

    /**
     * Posts under the account email as tag and the account number as id, so a new read for the
     * same account replaces the notice already shown rather than adding another.
     */
    @SuppressWarnings("deprecation")
    private void postNotif(String email, String localMsgId, String message_id, String message, Boolean vibrate, String bigText, Boolean auto_wake, String undo, TrackerData trackerData, String sound, int accountNumber) {

        Log.d("ReadMailNotifications","postNotif");
        // Any analytics error is swallowed, so logging can never stop the notification from being
        // posted.
        try {
            Analytics.log("Show Notification");
        } catch (Throwable throwable) {
        }

        // Building ReadNotification also creates the manager, so it has to happen before
        // getNotificationManager() is used below.
        // Vibrates only when Settings' Vibrate switch is on as well as the account's own setting.
        vibrate = vibrate && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibrate", true);
        // The tracker uuid becomes the track_tag extra of the tap intent, and bigText decides the
        // expanded text.
        Notification notification = new ReadNotification(message, email, bigText, sound, vibrate, message_id, trackerData.getUuid(), localMsgId, trackerData, accountNumber).getNotification();

        getNotificationManager().notify(email, accountNumber, notification);
    }

    Context getContext() {
        return context;
    }

    NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Must run before any call to getNotificationManager; the ReadNotification constructor calls
     * it first.
     */
    void createNotificationManager() {
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * On Android O and later the builder is bound to the channel whose id is the app name, which
     * matches the channel made in createNotificationChannel.
     */
    Notification.Builder createNotificationBuilder() {
        if (platformSupportsChannelNotifications()) {
            return new Notification.Builder(context, getApplicationName());
        } else {
            return new Notification.Builder(context);
        }
    }

    /**
     * The channel is created only once, with high importance. Once it exists it is not touched
     * again, so the vibrate value passed here only counts on the first post.
     */
    void createNotificationChannel(boolean vibrate) {
        if (platformSupportsChannelNotifications()) {
            if (getNotificationManager().getNotificationChannel(getApplicationName()) == null) {
                NotificationChannel channel = new NotificationChannel(getApplicationName(), getApplicationName(), NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(getApplicationName());
                channel.enableVibration(vibrate);
                getNotificationManager().createNotificationChannel(channel);
            }
        }
    }

    /**
     * Serves as channel id, channel name and description, so a different app_name string leads to
     * a new channel being created on the next post.
     */
    public String getApplicationName() {
        return getContext().getResources().getString(R.string.app_name);
    }

    /**
     * Notification channels start at API 26, and the builder, channel, sound and vibration steps
     * branch on this check.
     */
    public static boolean platformSupportsChannelNotifications() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * API 16; this decides between BigTextStyle with build() and the older getNotification().
     */
    public static boolean platformSupportsBigStyleNotifications() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * API 21; this decides whether the large icon drawable gets a white tint.
     */
    public static boolean platformSupportsColorFilter() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Wraps one Notification.Builder for a single read notice; everything is configured in the
     * constructor, and getNotification only builds it.
     */
    public class ReadNotification {

        Notification.Builder builder;

        public ReadNotification(String message, String email, String all_tracker, String soundUri, boolean vibrate, String message_id, String tracker_tag, String localMsgId, TrackerData trackerData, int accountNumber) {
            // The manager must exist before createNotificationChannel reads it, and the builder
            // must exist before any of the set steps that follow.
            createNotificationManager();
            createNotificationChannel(vibrate);
            builder = createNotificationBuilder();
            setTitle(message);
            setContent(email);
            setSmallIcon();
            setLargeIcon();
            setChannelId();
            setPendingIntent(email, localMsgId, message_id, tracker_tag, trackerData, accountNumber);
            setSound(soundUri);
            setVibrate(vibrate);
            setStyle(all_tracker, email);
        }

        private Notification getNotification() {
            return build();
        }

        private void setTitle(String message) {
            builder.setContentTitle(message);
        }

        private void setContent(String email) {
            builder.setContentText(email);
        }

        private void setSmallIcon() {
            builder.setSmallIcon(R.drawable.ic_stat_mail_push);
        }

        /**
         * The cast below requires the external_link resource to be a bitmap; a vector or other
         * drawable type would throw ClassCastException.
         */
        private void setLargeIcon() {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.external_link);

            if (platformSupportsColorFilter()) {
                drawable.setColorFilter(getContext().getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.setColorFilter(null);
            }

            Bitmap largeIcon = ((BitmapDrawable) drawable).getBitmap();

            builder.setLargeIcon(largeIcon);
        }

        /**
         * On Android O and later the channel controls sound, so the account's sound is applied
         * only on older versions; a null or empty value means the system default notification
         * sound.
         */
        private void setSound(String soundUri) {
            if (!platformSupportsChannelNotifications()) {
                // set the selected notification sound (if configured)
                Uri soundUriVal;
                if (soundUri != null && !soundUri.isEmpty()) {
                    soundUriVal = Uri.parse(soundUri);
                } else {
                    soundUriVal = android.media.RingtoneManager.getDefaultUri(
                            android.media.RingtoneManager.TYPE_NOTIFICATION);
                }

                builder.setSound(soundUriVal);
            }
        }

        private void setChannelId() {
            if (platformSupportsChannelNotifications()) {
                builder.setChannelId(getApplicationName());
            }
        }

        /**
         * The expanded text is the multi-tracker list when there is one, and otherwise the email
         * already shown as content text.
         */
        private void setStyle(String all_tracker, String email) {
            if (platformSupportsBigStyleNotifications()) {
                String bigText = (all_tracker != null && !all_tracker.isEmpty()) ? all_tracker : email;

                builder.setStyle(new Notification.BigTextStyle().bigText(bigText));
            }
        }

        /**
         * The pattern waits 500 ms and then vibrates for 500 ms. It is set only before Android O,
         * where the channel's vibration setting takes over.
         */
        private void setVibrate(boolean vibrate) {
            if (!platformSupportsChannelNotifications() && vibrate) {
                long[] pattern = {500, 500};
                builder.setVibrate(pattern);
            }
        }

        /**
         * The extras let MainActivity open the tracker from the push: the tag, the account email,
         * the local message id and the full tracker details, while messageId is added only when it
         * is non-empty.
         */
        private void setPendingIntent(String email, String localMsgId, String message_id, String tracker_tag, TrackerData trackerData, int accountNumber) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("from_push", true);
            intent.putExtra("track_tag", tracker_tag);
            intent.putExtra("push_email", email);
            intent.putExtra("local_msg_id", localMsgId);
            intent.putExtra("details", trackerData);
            if (message_id != null && !message_id.isEmpty()) {
                intent.putExtra("messageId", message_id);
            }
            // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already on top of the task
            // and delivers the intent to it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The request code is the number the notice is posted under, so each account's notice
            // keeps its own extras; FLAG_UPDATE_CURRENT refreshes them for that notice only.
            PendingIntent pending = PendingIntent.getActivity(context, accountNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pending);
        }

        @SuppressWarnings("deprecation")
        private Notification build() {
            // Before API 16 build() is not available, so the deprecated getNotification() is used.
            if (platformSupportsBigStyleNotifications()) {
                return builder.build();
            } else {
                return builder.getNotification();
            }
        }
    }

    /**
     * Thin reader over the push data map; each getter returns null when its key is absent.
     */
    public class ExtractPushMessage {

        Map<String, String> remoteData;

        public ExtractPushMessage(RemoteMessage remoteMessage) {
            this.remoteData = remoteMessage.getData();
        }

        public String getType() {
            return remoteData.get("type");
        }

        public String getIdentifier() {
            return remoteData.get("identifier");
        }

        public String getTrackerType() {
            return remoteData.get("tracker_type");
        }

        public String getTrackerTag() {
            return remoteData.get("tag");
        }

        /**
         * Picks an id in this order: rfc822_messageid, then rfc822_threadid, then message_id if it
         * contains "@". thread_id is tried only when message_id is absent, and it also needs "@".
         * Example: a message_id without "@" together with a thread_id that has "@" returns null,
         * because the thread_id branch is never reached.
         */
        public String getMessageId() {
            if (getRfc822MessageId() != null )
                return getRfc822MessageId();
            else if (getRfc822ThreadId() != null)
                return getRfc822ThreadId();
            else {
                if (remoteData.get("message_id") != null) {
                    if (remoteData.get("message_id").contains("@"))
                        return remoteData.get("message_id");
                } else if (getThreadId() != null && getThreadId().contains("@"))
                    return getThreadId();
            }

            return null;
        }

        public String getRfc822MessageId() {
            return  remoteData.get("rfc822_messageid");
        }

        public String getRfc822ThreadId() {
            return remoteData.get("rfc822_threadid");
        }

        public String getThreadId() {
            return remoteData.get("thread_id");
        }

    }
}
