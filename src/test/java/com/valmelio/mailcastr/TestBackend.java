package com.valmelio.mailcastr;

import android.os.Looper;
import android.util.Base64;

import com.valmelio.mailcastr.backend.BackendServer;
import com.valmelio.mailcastr.helper.APIManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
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

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
