package com.valmelio.mailcastr;

import android.os.Looper;
import android.util.Base64;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valmelio.mailcastr.apis.requestTypes.CreateTrackerData;
import com.valmelio.mailcastr.apis.requestTypes.To;
import com.valmelio.mailcastr.backend.BackendServer;
import com.valmelio.mailcastr.helper.APIManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One backend replacement for the tests of a JVM (APIManager reads its address once), and a new
 * user's sign-in through the app's own classes.
 */
public final class TestBackend {

    private static BackendServer server;

    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            server = new BackendServer();
            String base = server.start();
            System.setProperty("mailcastr.api.url", base);
            System.setProperty("mailcastr.contact.url", base + "contacts/");
        }
        return server;
    }

    /** Signs a new address in with the ID token the Google sign-in stand-in hands out. */
    public static Account signIn(String name) throws IOException {
        get();
        String email = name + "-" + UUID.randomUUID() + "@example.com";
        String idToken = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64("{\"email\":\"" + email + "\"}") + ".";
        Preferences prefs = Preferences.getPreferences(RuntimeEnvironment.getApplication());
        new MailcastrAccount(APIManager.ApiCall(null, "GMAIL").login(idToken).execute().body(), "GMAIL").save(prefs);
        Account account = new Account(email);
        account.save(prefs);
        return account;
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** A tracked mail sent to Bob, stored on the server as the app's create call does. */
    public static String send(MailcastrAccount account, String subject) throws IOException {
        return send(account, subject, null);
    }

    /** The same, in the mail thread with this rfc822 id (null for none). */
    public static String send(MailcastrAccount account, String subject, String thread) throws IOException {
        String tag = UUID.randomUUID().toString();
        CreateTrackerData data = new CreateTrackerData();
        data.setTag(tag);
        data.setSub(subject);
        data.setFrom(account.getEmail());
        data.setTo(new ArrayList<>(Collections.singletonList(new To("Bob", "bob@example.org"))));
        data.setRfc822_msgid("<" + tag + "@example.com>");
        data.setRfc822_threadid(thread);
        APIManager.ApiCall(account.getToken(), account.getProvider()).createTracker(data).execute();
        return tag;
    }

    /** A list's rows, without its header and footer views. */
    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Runs the main looper for half a second, for calls that end with nothing to wait on. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
