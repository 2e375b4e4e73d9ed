/*
 * Runs sign-in and account setup end to end with Robolectric activities against the BackendServer
 * that TestBackend.get() returns. The private helpers chain the setup stages: setup starts
 * AccountSetupActivity, basics answers the Google account chooser, google adds the basics Next and
 * the sign-in page redirect, and signUp passes the permissions gate, names the account and
 * dismisses the welcome dialog. signUp returns the next started intent that names a component.
 * Each test makes fresh random addresses through email() and waits on asynchronous work with
 * TestBackend.await.
 */
package com.valmelio.mailcastr.activity.setup;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.TestBackend;
import com.valmelio.mailcastr.activity.Accounts;
import com.valmelio.mailcastr.activity.LauncherShortcuts;
import com.valmelio.mailcastr.activity.MainActivity;
import com.valmelio.mailcastr.activity.SplashScreenActivity;
import com.valmelio.mailcastr.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.valmelio.mailcastr.TestBackend.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and account setup as a new user goes through them, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer backend;
    private Application app;
    /**
     * Assigned inside chooseGoogle's polling lambda, which cannot assign a local variable; it
     * holds the Google sign-in intent that then receives the faked result.
     */
    private Intent chooser;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void googleSignInOnAFreshInstallEndsOnTheMainScreen() throws Exception {
        String ann = email();
        AppClass.setServicesEnabled(app); // with no account the push service is off, as after the last logout
        // A null resolution shows the messaging service component is disabled before sign-up.
        assertNull(app.getPackageManager().resolveService(pushEvent(), 0));
        Intent main = signUp(google(setup(null), ann), ann);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After sign-up the same lookup finds the service, so finishing setup switched it back on.
        assertTrue(app.getPackageManager().resolveService(pushEvent(), 0) != null);
        // A restart finds the account and its backend record and goes to the main screen.
        Preferences prefs = Preferences.getPreferences(app);
        assertEquals("Ann", prefs.getAccounts().get(0).getName());
        assertEquals("GMAIL", prefs.getMailcastrAccount(ann).getProvider());
        assertTrue(backend.user(ann) != null);
        // Building SplashScreenActivity stands in for a restart; the activity it starts next shows
        // where it routes.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignInTheServerRefusesShowsItsMessageAndTheRowWorksAgain() throws Exception {
        String zoe = email();
        AccountSetupActivity a = setup(null);
        a.findViewById(R.id.llGmail).performClick();
        // The id token passed is the plain word "refused" instead of the three-part form token()
        // builds, and the wait expects the login_rejected snackbar with the latest dialog closed.
        chooseGoogle(a, zoe, "refused");
        await(() -> snack(a).equals(a.getString(R.string.login_rejected)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.llGmail).performClick(); // reconnects the Google client the refused login left
        basics(a, zoe);
    }

    @Test
    public void outlookSignInGoesThroughTheMicrosoftPage() throws Exception {
        String cat = email();
        AccountSetupActivity a = setup(null);
        a.findViewById(R.id.llOutlook).performClick();
        // For Outlook the click opens the sign-in page dialog directly, so the redirect is played
        // without a basics step and signUp follows at once.
        playPage(cat);
        assertEquals(MainActivity.class.getName(), signUp(a, cat).getComponent().getClassName());
        assertEquals("OUTLOOK", Preferences.getPreferences(app).getMailcastrAccount(cat).getProvider());
        assertTrue(backend.user(cat) != null);
    }

    @Test
    public void outlookCodeTheServerRejectsShowsTheFailure() throws Exception {
        AccountSetupActivity a = setup(null);
        a.findViewById(R.id.llOutlook).performClick();
        // A code that is not the three-part token must end in the oauth-failed snackbar, and no
        // permission request may have been made, so the permissions gate was never reached.
        page().getWebViewClient().shouldOverrideUrlLoading(null, AccountSetupPresenter.REDIRECT_URI + "?code=nonsense");
        await(() -> snack(a).equals(a.getString(R.string.account_setup_oauth_failed)));
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void secondAddressIsLinkedWithinThePlansLinkLimit() throws Exception {
        String ann = email(), bob = email();
        signUp(google(setup(null), ann), ann);
        String annUuid = Preferences.getPreferences(app).getAccounts().get(0).getUuid();

        // Passing Ann's uuid opens setup as adding another address to her account.
        AccountSetupActivity a = setup(annUuid);
        a.findViewById(R.id.llGmail).performClick();
        // Before any plan is set, choosing Google here brings up the "Other" dialog, whose message
        // argument must be email_oops.
        await(() -> a.getSupportFragmentManager().findFragmentByTag("Other") != null);
        assertEquals(a.getString(R.string.email_oops),
                a.getSupportFragmentManager().findFragmentByTag("Other").getArguments().getString("message"));

        // On the basic plan one extra address links; the third setup below must then show the
        // "Account limit reached" snackbar.
        backend.setPlan(ann, "basic");
        signUp(google(a, bob), bob);
        assertTrue(backend.user(ann).linked.contains(bob));

        AccountSetupActivity third = setup(annUuid);
        third.findViewById(R.id.llGmail).performClick();
        await(() -> snack(third).equals("Account limit reached"));

        // On the pro plan the limit no longer stops the attempt, so choosing bob again must fail
        // only as an address already added.
        backend.setPlan(ann, "pro");
        AccountSetupActivity again = setup(annUuid);
        again.findViewById(R.id.llGmail).performClick();
        chooseGoogle(again, bob);
        await(() -> snack(again).equals(again.getString(R.string.account_already_added)));
    }

    @Test
    public void linkingAfterTwoHalfDoneAttemptsLinksTheChosenAddress() throws Exception {
        String ann = email(), carl = email(), dan = email();
        signUp(google(setup(null), ann), ann);
        String annUuid = Preferences.getPreferences(app).getAccounts().get(0).getUuid();
        backend.setPlan(ann, "pro");
        // Carl and Dan each stop at the basics screen, leaving two unfinished setups before carl
        // is completed in a third one.
        basics(setup(annUuid), carl);
        basics(setup(annUuid), dan);

        AccountSetupActivity third = setup(annUuid);
        signUp(google(third, carl), carl);
        // The linked list must hold carl exactly once and nothing for dan.
        assertEquals(Collections.singletonList(carl), backend.user(ann).linked);
    }

    @Test
    public void backFromBasicsClearsTheAddressAndShowsTheProviders() throws Exception {
        String dan = email();
        AccountSetupActivity a = google(setup(null), dan);
        a.findViewById(R.id.ibBackLogout).performClick();
        // Idling the main looper lets the flip back to the first child run before the displayed
        // child is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.flipper)).getDisplayedChild());
        // No stored account may remain for the address that reached basics.
        assertNull(Preferences.getPreferences(app).getMailcastrAccount(dan));
    }

    @Test
    public void launcherShortcutOpensTheChosenAccount() {
        Preferences prefs = Preferences.getPreferences(app);
        new Account("eve@example.com").save(prefs);
        Account fay = new Account("fay@example.com");
        fay.save(prefs);
        // ACTION_CREATE_SHORTCUT makes the activity list the two saved accounts; the click at
        // position 1 picks fay, the second one saved.
        LauncherShortcuts l = Robolectric.buildActivity(LauncherShortcuts.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(2, l.getListView().getCount());
        l.getListView().performItemClick(null, 1, 1);
        Intent result = shadowOf(l).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        assertEquals("fay@example.com", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's inner intent must open MainActivity with fay's uuid under the "ACCOUNT"
        // extra.
        Intent opens = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(fay.getUuid(), opens.getStringExtra("ACCOUNT"));
    }

    @Test
    public void welcomeMessageSetsUpOrImportsSettings() {
        WelcomeMessage w = Robolectric.buildActivity(WelcomeMessage.class).setup().get();
        w.findViewById(R.id.setup).performClick();
        assertEquals(AccountSetupActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        // Choosing setup starts AccountSetupActivity and finishes the welcome screen.
        assertTrue(w.isFinishing());

        w = Robolectric.buildActivity(WelcomeMessage.class).setup().get();
        w.findViewById(R.id.import_account).performClick();
        // Import starts Accounts, which asks for a file with startActivityForResult; the test
        // registers a content stream and returns its uri as a picker would.
        Intent importing = shadowOf(w).getNextStartedActivity();
        Accounts accounts = Robolectric.buildActivity(Accounts.class, importing).setup().get();
        Uri file = Uri.parse("content://files/settings.json");
        shadowOf(app.getContentResolver()).registerInputStream(file,
                new ByteArrayInputStream("[{\"uuid\":\"u1\",\"email\":\"gil@example.com\"}]".getBytes()));
        ShadowActivity shadow = shadowOf(accounts);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
        // The imported JSON entry must become a stored account found by its uuid "u1".
        assertEquals("gil@example.com", Preferences.getPreferences(app).getAccount("u1").getEmail());
    }

    // --- the run's part: the account chooser, the sign-in pages, the permission dialog, typing ---

    private AccountSetupActivity setup(String accountUuid) {
        Intent intent = new Intent(app, AccountSetupActivity.class);
        // Without a uuid the activity starts a fresh sign-up; with one, the "ACCOUNT" extra ties
        // it to that existing account.
        if (accountUuid != null) intent.putExtra("ACCOUNT", accountUuid);
        return Robolectric.buildActivity(AccountSetupActivity.class, intent).setup().get();
    }

    /** Providers list, Google chosen, server login: the basics screen, where a setup may be left. */
    private void basics(AccountSetupActivity a, String email) throws Exception {
        a.findViewById(R.id.llGmail).performClick();
        chooseGoogle(a, email);
        // Child 1 of the flipper is the basics screen, and its email field must be disabled
        // because the address came from the Google chooser.
        await(() -> ((ViewFlipper) a.findViewById(R.id.flipper)).getDisplayedChild() == 1);
        assertFalse(a.findViewById(R.id.basics_account_email).isEnabled());
    }

    /** The basics screen's Next and the sign-in page: returns at the permissions gate. */
    private AccountSetupActivity google(AccountSetupActivity a, String email) throws Exception {
        basics(a, email);
        a.findViewById(R.id.basics_next).performClick();
        playPage(email);
        return a;
    }

    private void chooseGoogle(AccountSetupActivity a, String email) throws Exception {
        // The default id token is the three-part string token() builds from the address.
        chooseGoogle(a, email, token(email));
    }

    private void chooseGoogle(AccountSetupActivity a, String email, String idToken) throws Exception {
        await(() -> {
            // Each poll drains every pending started-for-result intent and keeps the one with the
            // Google sign-in action; the others are dropped.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                if ("com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(r.intent.getAction())) return (chooser = r.intent) != null;
            }
            return false;
        });
        // The faked chooser result carries the address and id token as "email" and "idToken"
        // extras.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("email", email).putExtra("idToken", idToken));
    }

    /** The permissions gate, names (Done stays off without a name), welcome: the main screen's intent. */
    private Intent signUp(AccountSetupActivity a, String email) throws Exception {
        // The gate is only met while either permission is missing; when both are granted the flow
        // goes straight on to the names screen.
        if (!EasyPermissions.hasPermissions(app, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)) {
            await(() -> shadowOf(a).getLastRequestedPermission() != null);
            shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
            // Calls the activity's callback directly with request code 2 and two results of 0,
            // PERMISSION_GRANTED, after granting both on the shadow application.
            a.onRequestPermissionsResult(2, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
        }
        // Child 2 of the flipper is the names screen; a name of only a space must leave Next
        // disabled.
        await(() -> ((ViewFlipper) a.findViewById(R.id.flipper)).getDisplayedChild() == 2);
        ((EditText) a.findViewById(R.id.name)).setText(" ");
        assertFalse(a.findViewById(R.id.next).isEnabled());
        ((EditText) a.findViewById(R.id.name)).setText("Ann");
        a.findViewById(R.id.next).performClick();
        await(() -> a.getSupportFragmentManager().findFragmentByTag("Welcome") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Welcome")).getView().findViewById(R.id.bnCompose).performClick();
        assertTrue(a.isFinishing());
        // Finishing must have set the AppClass.LOGIN flag in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AppClass.LOGIN, false));
        // Skips started intents without a component and returns the first explicit one, or null
        // when there is none.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    /** The sign-in page redirects to the app's redirect address with a code naming the address. */
    private void playPage(String email) {
        // The redirect carries a token built from the address as its code.
        page().getWebViewClient().shouldOverrideUrlLoading(null, AccountSetupPresenter.REDIRECT_URI + "?code=" + token(email));
    }

    private org.robolectric.shadows.ShadowWebView page() {
        // The sign-in page is the webv WebView inside the most recently shown dialog.
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webv));
    }

    private static String token(String email) {
        // Builds three dot-separated parts in URL-safe Base64 without padding: a JSON header, a
        // JSON payload holding the address, and an empty third part.
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        return e.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes()) + "."
                + e.encodeToString(("{\"email\":\"" + email + "\"}").getBytes()) + ".";
    }

    private Intent pushEvent() {
        // Firebase's messaging event aimed at this package, used to ask whether the push service
        // currently resolves.
        return new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
    }

    private static String email() {
        // The first eight characters of a random UUID are hex digits, giving each call a new
        // address.
        return UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    private static String snack(Activity a) {
        TextView t = a.findViewById(android.support.design.R.id.snackbar_text);
        // Returns "" when no snackbar is showing, so the await lambdas keep polling instead of
        // failing on null.
        return t == null ? "" : t.getText().toString();
    }

}
