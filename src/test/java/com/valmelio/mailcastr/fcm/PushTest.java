/*
 * Exercises FcmService the way Firebase calls it: push payloads that the BackendServer emits are
 * captured through its push listener and handed to a freshly created service as RemoteMessages.
 * open() plays a recipient loading the tracking pixel over HTTP, which must make the backend emit
 * exactly one push. Tests then check the content provider's read rows, the shadow
 * NotificationManager's notices and the activities a tapped notice starts. Activities started
 * through start() are recorded so tearDown can take them down, and tearDown idles the main looper
 * so one test's background work finishes before the next test.
 */
package com.valmelio.mailcastr.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.TestBackend;
import com.valmelio.mailcastr.activity.MainActivity;
import com.valmelio.mailcastr.activity.MessageViewActivity;
import com.valmelio.mailcastr.activity.SettingsActivity;
import com.valmelio.mailcastr.backend.BackendServer;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.rows;
import static com.valmelio.mailcastr.TestBackend.send;
import static com.valmelio.mailcastr.TestBackend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Push delivery as Firebase would do it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private BackendServer backend;
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Written by the backend's push listener and read by the test thread, hence a
     * CopyOnWriteArrayList, which allows reads alongside writes from another thread.
     */
    private final List<Map<String, String>> pushes = new CopyOnWriteArrayList<>();
    private Context app;
    private ShadowNotificationManager notices;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        backend.setPushListener(pushes::add);
        app = RuntimeEnvironment.getApplication();
        notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        // Each recorded controller is taken through pause, stop and destroy, in lifecycle order.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // Lets the calls a push started finish here rather than in the next test.
        for (int i = 0; i < 10; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newTokenIsStoredAndRegisteredForEverySignedInAddress() throws Exception {
        String ann = signIn("ann").getEmail();
        String bob = signIn("bob").getEmail();

        // One onNewToken call must save the token under "fcm_token" and register it as a device
        // for both signed-in users.
        service().onNewToken("tok-1");

        assertEquals("tok-1", PreferenceManager.getDefaultSharedPreferences(app).getString("fcm_token", null));
        await(() -> hasDevice(ann, "tok-1") && hasDevice(bob, "tok-1"));
    }

    @Test
    public void readPushStoresTrackerAndShowsOneNoticeSummingUnread() throws Exception {
        MailcastrAccount ann = signIn("ann");
        String report = send(ann, "Report"), plan = send(ann, "Plan");

        open(report);
        // The first read gives one read row and one notice titled with the subject and the reader.
        await(() -> readRows(ann) == 1 && notices.size() == 1);
        assertEquals("Report read by Bob", title());

        open(plan);
        await(() -> readRows(ann) == 2);
        open(report);
        // Reading Report a second time adds no notice; the single notice's big text must list both
        // subjects.
        await(() -> bigText().contains("Report") && bigText().contains("Plan"));
        assertEquals(1, notices.size());
        // The notice is posted under the account address as its tag with id 0, and its text is
        // that address.
        assertEquals(ann.getEmail(), notices.getNotification(ann.getEmail(), 0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void readPushWithTrackerNoticesOffShowsNone() throws Exception {
        MailcastrAccount ann = signIn("ann");
        Preferences prefs = Preferences.getPreferences(app);
        Account account = prefs.getAccounts().get(0);
        // Turning tracker notices off only takes effect once the account is saved back to
        // Preferences.
        account.setTrackerNotify(false);
        account.save(prefs);

        open(send(ann, "Report"));
        await(() -> readRows(ann) == 1);
        assertEquals(0, notices.size());
    }

    @Test
    public void eachAccountsNoticeOpensThatAccountsTracker() throws Exception {
        MailcastrAccount ann = signIn("ann"), bob = signIn("bob");
        String annTag = send(ann, "Report"), bobTag = send(bob, "Plan");
        open(annTag);
        open(bobTag);
        List<Account> accounts = Preferences.getPreferences(app).getAccounts();
        // Two accounts give two notices, each tagged with its address and using the account number
        // as id; each content intent must carry its own tracker's tag as "track_tag".
        await(() -> notices.size() == 2);
        for (Account account : accounts) {
            Intent tapped = shadowOf(notices.getNotification(account.getEmail(), account.getAccountNumber()).contentIntent).getSavedIntent();
            assertEquals(account.getEmail().equals(ann.getEmail()) ? annTag : bobTag, tapped.getStringExtra("track_tag"));
        }
    }

    @Test
    public void settingsNotificationsSwitchStopsNoticesAndVibrateSwitchTheirVibration() throws Exception {
        MailcastrAccount ann = signIn("ann");
        Preferences prefs = Preferences.getPreferences(app);
        Account account = prefs.getAccounts().get(0);
        account.setTrackerNotifyVibrate(true);
        account.save(prefs);
        SettingsActivity settings = start(SettingsActivity.class, new Intent().putExtra("account", account.getUuid()));
        // Vibration starts on, so one click on the vibrate row turns it off; one click on the
        // notifications row turns notices off.
        settings.findViewById(R.id.linear_vibrate).performClick();
        settings.findViewById(R.id.linear_notifications).performClick();

        open(send(ann, "Report"));
        await(() -> readRows(ann) == 1);
        // settle lets any late notice appear before the count of zero is checked.
        settle();
        assertEquals(0, notices.size());

        // A second click turns notices back on, and the app_name channel must then have vibration
        // off.
        settings.findViewById(R.id.linear_notifications).performClick();
        open(send(ann, "Plan"));
        await(() -> notices.size() == 1);
        assertFalse(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(app.getString(R.string.app_name)).shouldVibrate());
    }

    @Test
    public void tappingTheNoticeOpensTheMainScreenOnThatTracker() throws Exception {
        MailcastrAccount ann = signIn("ann");
        open(send(ann, "Report"));
        await(() -> notices.getNotification(ann.getEmail(), 0) != null);

        Intent tapped = shadowOf(notices.getNotification(ann.getEmail(), 0).contentIntent).getSavedIntent();
        MainActivity main = start(MainActivity.class, tapped);
        // The tapped intent must select page 1 of vpMain, and MainActivity then starts
        // MessageViewActivity for that tracker.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), message.getComponent().getClassName());
        MessageViewActivity view = start(MessageViewActivity.class, message);
        assertEquals("Report", ((TextView) view.findViewById(R.id.tvMessageSubject)).getText().toString());
    }

    @Test
    public void noticesTappedAfterTheSentListReloadedOpenTheirTrackers() throws Exception {
        MailcastrAccount ann = signIn("ann");
        String[] subjects = {"Report", "Plan"};
        String[] tags = {send(ann, subjects[0]), send(ann, subjects[1])};
        // Each pass reuses the notice slot (address, 0) with the newer subject, and reloads the
        // Sent list between posting the notice and tapping it; the tap must still open that pass's
        // tracker.
        for (int i = 0; i < 2; i++) {
            String subject = subjects[i];
            open(tags[i]);
            await(() -> notices.size() == 1 && title().startsWith(subject));
            ListView sent = start(MainActivity.class, null).findViewById(R.id.lvSent);
            await(() -> rows(sent).getCount() == 2);
            settle();

            Intent tapped = shadowOf(notices.getNotification(ann.getEmail(), 0).contentIntent).getSavedIntent();
            MessageViewActivity view = start(MessageViewActivity.class, shadowOf(start(MainActivity.class, tapped)).getNextStartedActivity());
            assertEquals(subjects[i], ((TextView) view.findViewById(R.id.tvMessageSubject)).getText().toString());
        }
    }

    @Test
    public void theServersCreatePushRefreshesSentListWhileTestAndForeignPushesDoNothing() throws Exception {
        MailcastrAccount ann = signIn("ann");
        send(ann, "Old");
        ListView sent = start(MainActivity.class, null).findViewById(R.id.lvSent);
        await(() -> rows(sent).getCount() == 1);
        Thread.sleep(1100); // the Sent list asks for trackers made after its newest, to the second
        String tag = send(ann, "New");

        // A "test" push and a read push for an unknown identifier must change neither the Sent
        // list nor the notices.
        service().onMessageReceived(push("test", ann.getEmail(), tag));
        service().onMessageReceived(push("read", "nobody@example.com", tag));
        settle();
        assertEquals(1, rows(sent).getCount());
        assertEquals(0, notices.size());

        // The last captured push is the one the server sent when "New" was created; delivering it
        // must refresh the list to two rows.
        Map<String, String> created = pushes.get(pushes.size() - 1);
        assertEquals(tag, created.get("tag"));
        service().onMessageReceived(new RemoteMessage(created));
        await(() -> rows(sent).getCount() == 2);
    }

    // --- a new user's steps, through the app's own classes ---

    /** A new user signed in through the app's login call and stored-account classes. */
    private MailcastrAccount signIn(String name) throws Exception {
        return Preferences.getPreferences(app).getMailcastrAccount(TestBackend.signIn(name).getEmail());
    }

    /** Bob's mail client loads the pixel; the push the server sends for it is delivered. */
    private void open(String tag) throws Exception {
        int before = pushes.size();
        // The response is closed at once; only its effect, exactly one new push, matters, and that
        // push sits at index before.
        new OkHttpClient().newCall(new Request.Builder().url(backend.pixelUrl(tag)).build()).execute().close();
        assertEquals(before + 1, pushes.size());
        service().onMessageReceived(new RemoteMessage(pushes.get(before)));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The service Firebase finds through the manifest's messaging event, created as Firebase would. */
    private FcmService service() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Checks that the manifest routes the messaging event to FcmService before building it;
        // only create() runs, as when Firebase first binds the service.
        assertEquals(FcmService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        return Robolectric.buildService(FcmService.class, event).create().get();
    }

    private static RemoteMessage push(String type, String identifier, String tag) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("identifier", identifier);
        data.put("tag", tag);
        return new RemoteMessage(data);
    }

    private boolean hasDevice(String email, String regId) {
        for (String[] d : backend.user(email).devices) if (regId.equals(d[1])) return true;
        return false;
    }

    /** Rows of the Read list, with the selection ReadFragment's loader uses. */
    private int readRows(MailcastrAccount account) {
        // Counts rows for the account's identifier with a read count above zero;
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(MailcastrProvider.mailcastrUri, null,
                "MailGIdentifier=? AND MailReadCount>?", new String[]{account.getG_identifier(), "0"}, null)) {
            return c.getCount();
        }
    }

    private String title() {
        // Called only once a notice exists, since get(0) on an empty list throws.
        return notices.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    private String bigText() {
        // Returns "" while there is no notice or no big text, so await keeps polling.
        if (notices.size() == 0) return "";
        CharSequence text = notices.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        return text == null ? "" : text.toString();
    }
}
