/*
 * Drives AccountSettingsActivity and EmailSignaturesActivity under Robolectric against the shared
 * backend, each test with freshly signed-in accounts. One test checks that edits reach the stored
 * Account by the time the screen pauses and that the notice flag reaches the backend. Others check
 * that logging out of one account returns to the caller while logging out of the last leads to the
 * help screen, and that a chosen signature survives leaving both screens.
 */
package com.valmelio.mailcastr.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings and the email signatures they open. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The screen finds its account by the uuid in the "account" extra, and setup runs it through
     * create, start and resume.
     */
    private ActivityController<AccountSettingsActivity> open(Account account) {
        return Robolectric.buildActivity(AccountSettingsActivity.class, new Intent().putExtra("account", account.getUuid())).setup();
    }

    @Test
    public void choicesAreSavedOnTheAccountWhenLeavingAndMultipleNoticesOnTheBackend() throws Exception {
        Account ann = signIn("ann");
        // The flag is set false first, so the final await can pass only after the screen has sent
        // it back as true.
        TestBackend.get().user(ann.getEmail()).multipleNotifEnabled = false;
        ActivityController<AccountSettingsActivity> controller = open(ann);
        AccountSettingsActivity screen = controller.get();

        EditTextPreference name = (EditTextPreference) screen.findPreference("account_name");
        // The name goes through its change listener as a user edit would, while the other
        // preferences are set directly.
        name.getOnPreferenceChangeListener().onPreferenceChange(name, "Ann at work");
        ((ListPreference) screen.findPreference("account_show_images")).setValue("0");
        ((SwitchPreference) screen.findPreference("account_tracker_notifications")).setChecked(false);
        ((SwitchPreference) screen.findPreference("account_tracker_notifications_vibrate")).setChecked(true);
        ((ListPreference) screen.findPreference("account_tracker_notification")).setValue("1");
        // The stored account is read only after this pause, where the choices are expected to be
        // written.
        controller.pause();

        Account saved = Preferences.getPreferences(app).getAccount(ann.getUuid());
        assertEquals("Ann at work", saved.getName());
        assertEquals("0", saved.getShowImages());
        assertFalse(saved.isTrackerNotify());
        assertTrue(saved.isTrackerNotifyVibrate());
        // The notification choice set to "1" is expected back as this sound URI.
        assertEquals("content://settings/system/notification_sound", saved.getTrackerNotifySound());
        await(() -> TestBackend.get().user(ann.getEmail()).multipleNotifEnabled);
    }

    /**
     * Clicks logout, confirms with the dialog's positive button, then idles the main looper so
     * posted work runs before the checks.
     */
    private void logout(AccountSettingsActivity screen) {
        Preference logout = screen.findPreference("account_logout");
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutOfOneOfSeveralReturnsToSettingsAndOfTheLastToTheIntro() throws Exception {
        Account ann = signIn("ann");
        Account bob = signIn("bob");
        // Sets the signed-in flag in the default preferences before logging out.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppClass.LOGIN, true).commit();
        AccountSettingsActivity screen = open(ann).get();
        logout(screen);
        // With another account left, the screen finishes with result code 1 and the removed
        // account's uuid under ACCOUNT_ID.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(ann.getUuid(), shadowOf(screen).getResultIntent().getStringExtra("ACCOUNT_ID"));
        assertTrue(screen.isFinishing());
        // The removal finishes later, so the test waits for the account count to drop.
        await(() -> Preferences.getPreferences(app).getAccounts().size() == 1);

        screen = open(bob).get();
        logout(screen);
        // Logging out of the last account starts the help screen.
        assertEquals(HelpScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        await(() -> Preferences.getPreferences(app).getAccounts().isEmpty());
        // A relaunch waits for the intro instead of going to a main screen with no account.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private ActivityController<EmailSignaturesActivity> openSignatures(Account account) {
        return Robolectric.buildActivity(EmailSignaturesActivity.class, new Intent().putExtra("account", account.getUuid())).setup();
    }

    @Test
    public void aSignatureChosenFromAccountSettingsIsKeptAfterLeavingBoth() throws Exception {
        Account ann = signIn("ann");
        TestBackend.get().addSignature(ann.getEmail(), "<b>Ann</b>");
        TestBackend.get().addSignature(ann.getEmail(), "<i>Ann, sales</i>");
        ActivityController<AccountSettingsActivity> settings = open(ann);
        Preference signatures = settings.get().findPreference("account_email_signatures");
        // The click starts the signatures screen, and settings is paused and stopped as it would
        // be when covered.
        signatures.getOnPreferenceClickListener().onPreferenceClick(signatures);
        settings.pause().stop();
        // The screen is built from the intent that settings started, so it gets the extras the app
        // really passes.
        ActivityController<EmailSignaturesActivity> controller = Robolectric.buildActivity(EmailSignaturesActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        ListView list = controller.get().findViewById(R.id.lvEmailSignatures);
        // The adapter appears only after the signatures load, so the test waits for it.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second template seeded above, and clicking its checkbox chooses it.
        View row = list.getAdapter().getView(1, null, list);
        ((CheckBox) row.findViewById(R.id.cb_signature)).performClick();
        controller.pause().stop().destroy();
        // Settings comes back to the front and is then closed, so the choice must survive both
        // screens ending.
        settings.restart().resume().pause().stop().destroy();

        Account saved = Preferences.getPreferences(app).getAccount(ann.getUuid());
        // The chosen signature is stored on the account as id "2" with the second template.
        assertEquals("2", saved.getTrackerSignatureId());
        assertEquals("<i>Ann, sales</i>", saved.getTrackerSignature());
        ListView again = openSignatures(ann).get().findViewById(R.id.lvEmailSignatures);
        await(() -> again.getAdapter() != null);
        // A fresh signatures screen shows the same row checked.
        assertTrue(((CheckBox) again.getAdapter().getView(1, null, again).findViewById(R.id.cb_signature)).isChecked());
    }

    @Test
    public void noSignatureOnTheServerShowsTheEmptyState() throws Exception {
        EmailSignaturesActivity screen = openSignatures(signIn("bob")).get();
        // With no template on the server, the empty view shows and the loading text is hidden.
        await(() -> screen.findViewById(R.id.llEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.tvLoadingView).getVisibility());
    }
}
