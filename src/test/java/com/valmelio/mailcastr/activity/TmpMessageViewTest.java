package com.valmelio.mailcastr.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.requestTypes.CreateTrackerData;
import com.valmelio.mailcastr.apis.requestTypes.To;
import com.valmelio.mailcastr.apis.responseTypes.TrackerDetailsResponse;
import com.valmelio.mailcastr.backend.BackendServer;
import com.valmelio.mailcastr.fragment.menu.SentFragment;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, run as a new user would, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TmpMessageViewTest {

    private static BackendServer backend;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        if (backend == null) {
            backend = new BackendServer();
            String base = backend.start();
            System.setProperty("mailcastr.api.url", base);
            System.setProperty("mailcastr.contact.url", base + "contacts/");
            // APIManager reads the setting once, when first loaded: keep it on this class's server.
            APIManager.url = base;
            APIManager.APIURL = base + "api/v2.1/";
            APIManager.APIURLBILLINGSETUP = base + "api/v3/";
        }
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void messageView() throws Exception {
        MailcastrAccount ann = signIn();
        String tag = send(ann, "Report");
        open(tag, 2);
        com.valmelio.mailcastr.apis.responseTypes.TrackerData t = server(ann, tag).body().getData();
        String id = com.valmelio.mailcastr.controller.MessagingController.getInstance(app).getLocalMessageUidOrFetchRemoteMessage(t, ann.getEmail());
        Intent i = new Intent(app, MessageViewActivity.class).putExtra("local_msg_id", id).putExtra("push_email", ann.getEmail());
        MessageViewActivity m = start(MessageViewActivity.class, i);
        await(() -> text(m.getWindow().getDecorView(), R.id.tvMessageStatus).startsWith("Opened 2"));
        await(() -> server(ann, tag).body().getData().getUnread_count() == 0);
        m.findViewById(R.id.bnMessageMute).performClick();
        await(() -> serverStatus(ann, tag) == 1 && count("MailTag=? AND MailStatus=1", tag) == 1);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from_push", true).putExtra("local_msg_id", id).putExtra("push_email", ann.getEmail()));
        assertEquals(MessageViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ivMainSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.valmelio.mailcastr.activity.events.ShowUpdate());
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(com.valmelio.mailcastr.AppClass.DIALOG_ALERT) != null);
        main.clearAllAccountsAndStartSplashScreen();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // --- a new user's steps, through the app's own classes ---

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private MailcastrAccount signIn() throws Exception {
        String email = "ann-" + UUID.randomUUID() + "@example.com";
        String idToken = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64("{\"email\":\"" + email + "\"}") + ".";
        MailcastrAccount account = new MailcastrAccount(APIManager.ApiCall(null, "GMAIL").login(idToken).execute().body(), "GMAIL");
        account.save(Preferences.getPreferences(app));
        new Account(email).save(Preferences.getPreferences(app));
        return account;
    }

    private String send(MailcastrAccount account, String subject) throws Exception {
        String tag = UUID.randomUUID().toString();
        CreateTrackerData data = new CreateTrackerData();
        data.setTag(tag);
        data.setSub(subject);
        data.setFrom(account.getEmail());
        data.setTo(new ArrayList<>(Collections.singletonList(new To("Bob", "bob@example.org"))));
        APIManager.ApiCall(account.getToken(), account.getProvider()).createTracker(data).execute();
        return tag;
    }

    /** Bob's phone loads the tracking pixel. */
    private void open(String tag, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(backend.pixelUrl(tag) + "?country=France&city=Paris")
                    .header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0) Mobile").build()).execute().close();
        }
    }

    private Response<TrackerDetailsResponse> server(MailcastrAccount account, String tag) throws Exception {
        return APIManager.ApiCall(account.getToken(), account.getProvider()).getTrackerDetails(tag).execute();
    }

    private int serverStatus(MailcastrAccount account, String tag) throws Exception {
        return server(account, tag).body().getData().getStatus();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String tag(Cursor row) {
        return row.getString(row.getColumnIndex("MailTag"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int count(String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(MailcastrProvider.mailcastrUri, null, selection, args, null)) {
            return c.getCount();
        }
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
