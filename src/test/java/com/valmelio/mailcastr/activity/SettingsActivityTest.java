/*
 * Checks the settings screen under Robolectric with accounts signed in through TestBackend. It
 * covers the account rows, the notification and vibration switches stored in default shared
 * preferences, and the intent that each row starts. Helpers open the screen for one account's uuid
 * and click a view, reading the next intent that was recorded. Logout must lead to the intro and
 * empty the stored accounts.
 */
package com.valmelio.mailcastr.activity;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.setup.AccountSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the screen for one account, passing its uuid under the "account" extra.
     */
    private SettingsActivity open(Account account) {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("account", account.getUuid())).setup().get();
    }

    /**
     * Clicks the view and returns the next intent recorded in the application's shadow, or null
     * when the click started nothing.
     */
    private Intent click(View view) {
        view.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void accountRowsRefreshFromTheBackendAndSwitchesAreStoredAndCoupled() throws Exception {
        Account ann = signIn("ann");
        // Bob signs in too, so the screen lists two account rows.
        signIn("bob");
        SettingsActivity settings = open(ann);

        LinearLayout rows = settings.findViewById(R.id.accounts);
        assertEquals(2, rows.getChildCount());
        assertEquals(ann.getEmail(), ((TextView) rows.getChildAt(0).findViewById(R.id.account_mail)).getText().toString());
        // The row's name only has to begin with "ann-".
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.account_name)).getText().toString().startsWith("ann-"));
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.account_gimage)).getDrawable());
        // The backend keeps multiple notices on; the stored record learns it from the refresh.
        await(() -> Preferences.getPreferences(app).getMailcastrAccount(ann.getEmail()).isMultiple_notif_enabled());

        // Turning notifications off stores showNotif as false and disables the vibrate switch,
        // which can still be toggled through its row.
        settings.findViewById(R.id.linear_notifications).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showNotif", true));
        assertFalse(settings.findViewById(R.id.switch_vibrate).isEnabled());
        settings.findViewById(R.id.linear_vibrate).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("vibrate", true));
        // Turning notifications back on enables the vibrate switch again.
        settings.findViewById(R.id.linear_notifications).performClick();
        assertTrue(settings.findViewById(R.id.switch_vibrate).isEnabled());
        // Bob's row opens his account settings.
        assertEquals(AccountSettingsActivity.class.getName(), click(rows.getChildAt(1)).getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreensAndLinksAndLogoutClearsEveryAccount() throws Exception {
        Account ann = signIn("ann");
        SettingsActivity settings = open(ann);

        assertEquals(AccountSetupActivity.class.getName(), click(settings.findViewById(R.id.button_add_account)).getComponent().getClassName());
        // Signatures and plans pass the uuid under different keys: "account" here, "ACCOUNT" for
        // plans.
        assertEquals(ann.getUuid(), click(settings.findViewById(R.id.linear_email_signatures)).getStringExtra("account"));
        assertEquals(BottomSheetAboutActivity.class.getName(), click(settings.findViewById(R.id.linear_about)).getComponent().getClassName());
        assertEquals(ann.getUuid(), click(settings.findViewById(R.id.linear_plans)).getStringExtra("ACCOUNT"));
        assertEquals(PlansActivity.class.getName(), click(settings.findViewById(R.id.linear_upgrade)).getComponent().getClassName());
        // Help reopens the intro with from_account set.
        assertTrue(click(settings.findViewById(R.id.linear_help)).getBooleanExtra("from_account", false));
        assertEquals(settings.getString(R.string.mailcastr_faq), click(settings.findViewById(R.id.linear_faq)).getDataString());
        assertEquals(settings.getString(R.string.playstore_link), click(settings.findViewById(R.id.linear_rate_us)).getDataString());
        // Support carries the mail intent under EXTRA_INTENT; its mailto address is the support
        // email and its subject names the account's email.
        Intent mail = click(settings.findViewById(R.id.linear_support)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + settings.getString(R.string.support_email), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(ann.getEmail()));

        assertEquals(HelpScreenActivity.class.getName(), click(settings.findViewById(R.id.linear_logout)).getComponent().getClassName());
        // Logout starts the intro at once, but the accounts are removed asynchronously.
        await(() -> Preferences.getPreferences(app).getAccounts().isEmpty());
    }
}
