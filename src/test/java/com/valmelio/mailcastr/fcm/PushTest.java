package com.valmelio.mailcastr.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.activity.MainActivity;
import com.valmelio.mailcastr.apis.requestTypes.CreateTrackerData;
import com.valmelio.mailcastr.apis.requestTypes.To;
import com.valmelio.mailcastr.backend.BackendServer;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push delivery as Firebase would do it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static BackendServer backend;
    private final List<Map<String, String>> pushes = new CopyOnWriteArrayList<>();
    private Context app;
    private ShadowNotificationManager notices;

    @Before
    public void setUp() throws Exception {
        if (backend == null) {
            backend = new BackendServer();
            String base = backend.start();
            System.setProperty("mailcastr.api.url", base);
            System.setProperty("mailcastr.contact.url", base + "contacts/");
        }
        backend.setPushListener(pushes::add);
        app = RuntimeEnvironment.getApplication();
        notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void newTokenIsStoredAndRegisteredForEverySignedInAddress() throws Exception {
        String ann = signIn("ann-" + UUID.randomUUID() + "@example.com").getEmail();
        String bob = signIn("bob-" + UUID.randomUUID() + "@example.com").getEmail();

        service().onNewToken("tok-1");

        assertEquals("tok-1", PreferenceManager.getDefaultSharedPreferences(app).getString("fcm_token", null));
        await(() -> hasDevice(ann, "tok-1") && hasDevice(bob, "tok-1"));
    }

    @Test
    public void readPushStoresTrackerAndShowsOneNoticeSummingUnread() throws Exception {
        MailcastrAccount ann = signIn("ann-" + UUID.randomUUID() + "@example.com");
        String report = send(ann, "Report"), plan = send(ann, "Plan");

        open(report);
        await(() -> readRows(ann) == 1 && notices.size() == 1);
        assertEquals("Report read by Bob", title());

        open(plan);
        await(() -> readRows(ann) == 2);
        open(report);
        await(() -> bigText().contains("Report") && bigText().contains("Plan"));
        assertEquals(1, notices.size());
    }

    @Test
    public void readPushWithTrackerNoticesOffShowsNone() throws Exception {
        MailcastrAccount ann = signIn("ann-" + UUID.randomUUID() + "@example.com");
        Preferences prefs = Preferences.getPreferences(app);
        Account account = prefs.getAccounts().get(0);
        account.setTrackerNotify(false);
        account.save(prefs);

        open(send(ann, "Report"));
        await(() -> readRows(ann) == 1);
        settle();
        assertEquals(0, notices.size());
    }

    @Test
    public void tappingTheNoticeOpensTheMainScreenOnThatTracker() throws Exception {
        MailcastrAccount ann = signIn("ann-" + UUID.randomUUID() + "@example.com");
        String report = send(ann, "Report");
        open(report);
        await(() -> notices.size() == 1);

        Intent tapped = shadowOf(notices.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(report, tapped.getStringExtra("track_tag"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        assertNotNull(main);
    }

    @Test
    public void createTestAndForeignPushes() throws Exception {
        MailcastrAccount ann = signIn("ann-" + UUID.randomUUID() + "@example.com");

        service().onMessageReceived(push("test", ann.getEmail()));
        service().onMessageReceived(push("read", "nobody@example.com"));
        settle();
        assertEquals(0, notices.size());
    }

    // --- a new user's steps, through the app's own classes ---

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The app's login call with the sign-in stand-in's ID token, then its stored-account classes. */
    private MailcastrAccount signIn(String email) throws Exception {
        String idToken = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64("{\"email\":\"" + email + "\"}") + ".";
        MailcastrAccount account = new MailcastrAccount(APIManager.ApiCall(null, "GMAIL").login(idToken).execute().body(), "GMAIL");
        account.save(Preferences.getPreferences(app));
        new Account(email).save(Preferences.getPreferences(app));
        return account;
    }

    /** A tracked mail sent to Bob, stored on the server as the app's create call does. */
    private String send(MailcastrAccount account, String subject) throws Exception {
        String tag = UUID.randomUUID().toString();
        CreateTrackerData data = new CreateTrackerData();
        data.setTag(tag);
        data.setSub(subject);
        data.setFrom(account.getEmail());
        data.setTo(new ArrayList<>(Collections.singletonList(new To("Bob", "bob@example.org"))));
        data.setRfc822_msgid("<" + tag + "@example.com>");
        APIManager.ApiCall(account.getToken(), account.getProvider()).createTracker(data).execute();
        return tag;
    }

    /** Bob's mail client loads the pixel; the push the server sends for it arrives as Firebase would. */
    private void open(String tag) throws Exception {
        int before = pushes.size();
        new OkHttpClient().newCall(new Request.Builder().url(backend.pixelUrl(tag)).build()).execute().close();
        assertEquals(before + 1, pushes.size());
        service().onMessageReceived(new RemoteMessage(pushes.get(before)));
    }

    private static FcmService service() {
        return Robolectric.buildService(FcmService.class).create().get();
    }

    private static RemoteMessage push(String type, String identifier) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("identifier", identifier);
        data.put("tag", "t-1");
        return new RemoteMessage(data);
    }

    private boolean hasDevice(String email, String regId) {
        for (String[] d : backend.user(email).devices) if (regId.equals(d[1])) return true;
        return false;
    }

    /** Rows of the Read list, with the selection ReadFragment's loader uses. */
    private int readRows(MailcastrAccount account) {
        try (Cursor c = app.getContentResolver().query(MailcastrProvider.mailcastrUri, null,
                "MailGIdentifier=? AND MailReadCount>?", new String[]{account.getG_identifier(), "0"}, null)) {
            return c.getCount();
        }
    }

    private String title() {
        return notices.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    private String bigText() {
        if (notices.size() == 0) return "";
        CharSequence text = notices.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        return text == null ? "" : text.toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
