/*
 * Shows and edits one mail account's settings as a preference screen. onCreate finds the account
 * from the "account" intent extra and copies its stored values into shared preferences. It then
 * binds the summaries, so each row shows its current value and updates when that value changes.
 * saveSettings reads those same keys back into the account and saves it, and it runs from onPause
 * unless the user confirmed logout. The presenter does the data clearing on logout and the update
 * for the multiple-notification setting.
 */
package com.valmelio.mailcastr.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.interfaces.views.AccountView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.AccountPresenterImpl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountSettingsActivity extends AppCompatPreferenceActivity implements AccountView {

    /**
     * Shared listener that turns a preference's new value into its summary text. For a
     * ListPreference, an empty value shows the entry at index 1 and leaves the value unchanged.
     * Any other value is looked up among the entry values and stored, and its label is shown, or
     * no summary if it is not found. For a RingtonePreference, empty means silent; otherwise the
     * summary is the ringtone title for that URI, or nothing if RingtoneManager returns null. Any
     * other type shows the raw string. Returning true accepts the new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                if (TextUtils.isEmpty(stringValue)) {
                    preference.setSummary(listPreference.getEntries()[1]);
                } else {
                    int index = listPreference.findIndexOfValue(stringValue);
                    listPreference.setValue(stringValue);
                    preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
                }
            } else if (preference instanceof RingtonePreference) {
                if (TextUtils.isEmpty(stringValue)) {
                    preference.setSummary(R.string.pref_ringtone_silent);
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        preference.setSummary(null);
                    } else {
                        preference.setSummary(ringtone.getTitle(preference.getContext()));
                    }
                }
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    private Preference mAccountEmailSignatures;
    private EditTextPreference mAccountName;
    private ListPreference mAccountShowImages;

    private SwitchPreference mAccountTrackerNotifications;
    private SwitchPreference mAccountTrackerNotificationsVibrate;
    private RingtonePreference mAccountTrackerNotificationsSound;
    private Preference mAccountLogout;
    private ListPreference mAccountTrackerNotificaton;
    private Account mAccount;
    private MailcastrAccount mMailcastrAccount;
    AccountPresenterImpl presenter;

    /**
     * Set to true once logout is confirmed; onPause checks it so the account being cleared is not
     * written back by saveSettings.
     */
    boolean logout = false;

    /**
     * Masks screenLayout down to its size bits and compares them with the xlarge size, so it is
     * true for xlarge screens or larger; onIsMultiPane uses it.
     */
    private static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Attaches the shared listener and fires it once with the value now stored under the
     * preference's key, or "" if none, so the summary is right on first display and not only after
     * a change.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        addPreferencesFromResource(R.xml.pref_account_settings);
        String accountUuid = getIntent().getStringExtra("account");
        mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
        // The Mailcastr record is looked up by the account's email; saveSettings compares and
        // updates its multiple-notification flag.
        mMailcastrAccount = Preferences.getPreferences(this).getMailcastrAccount(mAccount.getEmail());
        // The tracker model gets the application context and this account, so the presenter works
        // on this account's data.
        presenter = new AccountPresenterImpl(this, new TrackerModelImpl(this.getApplicationContext(), mAccount));

        mAccountTrackerNotifications =
                (SwitchPreference)findPreference("account_tracker_notifications");

        mAccountTrackerNotifications.setChecked(mAccount.isTrackerNotify());

        mAccountTrackerNotificationsVibrate =
                (SwitchPreference)findPreference("account_tracker_notifications_vibrate");
        mAccountTrackerNotificationsVibrate.setChecked(mAccount.isTrackerNotifyVibrate());

        mAccountTrackerNotificationsSound =
                (RingtonePreference)findPreference("account_tracker_notifications_sound");

        SharedPreferences prefs =
                mAccountTrackerNotificationsSound.getPreferenceManager().getSharedPreferences();

        // With no sound stored, the system default notification sound URI is seeded. It is written
        // before bindPreferenceSummaryToValue so the summary already shows that ringtone's title.
        String selection = mAccount.getTrackerNotifySound() == null ?
                "content://settings/system/notification_sound" : mAccount.getTrackerNotifySound();
        prefs.edit().putString("account_tracker_notifications_sound", selection).apply();

        bindPreferenceSummaryToValue(findPreference("account_tracker_notifications_sound"));
        mAccountShowImages = (ListPreference) findPreference("account_show_images");
        mAccountTrackerNotificaton = (ListPreference) findPreference("account_tracker_notification");
        prefs =
                mAccountShowImages.getPreferenceManager().getSharedPreferences();
        // Show images defaults to "1" when the account has none. The multiple-notification flag is
        // stored as the string "1" or "0", the same form saveSettings compares against.
        selection = mAccount.getShowImages() == null ? "1" : mAccount.getShowImages();
        String multipleNotifValue= mMailcastrAccount.isMultiple_notif_enabled() ? "1" : "0";
        prefs.edit().putString("account_show_images", selection).apply();
        bindPreferenceSummaryToValue(findPreference("account_show_images"));

        // Written before binding for the same reason: the summary is computed from the stored
        // string.
        prefs.edit().putString("account_tracker_notification", multipleNotifValue).apply();
        bindPreferenceSummaryToValue(findPreference("account_tracker_notification"));



        mAccountName = (EditTextPreference) findPreference("account_name");
        mAccountName.setSummary(mAccount.getName());
        mAccountName.setText(mAccount.getName());

        // Returning false rejects the framework's own update. The listener sets the summary and
        // text itself, and saveSettings later copies getText into the account. For example, typing
        // "Work" shows "Work" at once, and the account is renamed at the next onPause.
        mAccountName.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object o) {
                String value = o.toString();
                mAccountName.setSummary(value);
                mAccountName.setText(value);
                return false;
            }
        });

        mAccountLogout = findPreference("account_logout");
        mAccountLogout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The click is logged before the confirmation dialog opens, so it is recorded even
                // if the user then picks no.
                Analytics.log(getAccountIdentifier(), getString(R.string.logout_account));
                showLogoutDialog();
                return true;
            }
        });

        mAccountEmailSignatures = findPreference("account_email_signatures");
        mAccountEmailSignatures.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                Analytics.log(getAccountIdentifier(), "client settings emailsignatures");
                Intent intent = new Intent(getApplicationContext(), EmailSignaturesActivity.class);
                // Passes this account's uuid under the same "account" key this screen reads, so
                // the signatures screen opens the same account.
                intent.putExtra("account", mAccount.getUuid());
                startActivity(intent);
                return true;
            }
        });



        // Only logs analytics and sets the screen name. The switch states are read later, in
        // saveSettings, not here.
        mAccountTrackerNotifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                Analytics.log(getAccountIdentifier(), "client settings notification");
                Analytics.setGoogleAnalyticsName(getString(R.string.analytics_screen_name_notification_settings));
                return true;
            }
        });


        mAccountTrackerNotificationsSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                Analytics.log(getAccountIdentifier(), "client settings sound");
                return true;
            }
        });


        mAccountTrackerNotificationsVibrate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                Analytics.log(getAccountIdentifier(), "client settings vibrate");
                return true;
            }
        });

    }

    /**
     * Returns null when the account or its Mailcastr record is missing. Otherwise it prefers the
     * record's G identifier and falls back to its email. The record is fetched again from
     * Preferences rather than using mMailcastrAccount.
     */
    private String getAccountIdentifier () {
        if (mAccount == null) {
            return null;
        }
        MailcastrAccount mailcastrAccount = Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(mAccount.getEmail());
        if (mailcastrAccount == null) {
            return null;
        }
        return mailcastrAccount.getG_identifier() != null ? mailcastrAccount.getG_identifier() : mailcastrAccount.getEmail();
    }

    private void showLogoutDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.logout_header));
        // The account description is put into the confirmation message so the user sees which
        // account will be logged out.
        builder.setMessage(getString(R.string.logout_body, mAccount.getDescription()));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Analytics.setGoogleAnalyticsName(getString(R.string.analytics_screen_name_logout));
                // The account list is read before presenter.clearData runs, so a size of 1 means
                // this account was the only one.
                List<Account> accounts = Preferences.getPreferences(getEnvironment()).getAccounts();
                // Set before clearData and before this screen is left. The onPause that follows
                // then skips saveSettings and does not re-save the cleared account.
                logout = true;
                presenter.clearData(mAccount);
                if (accounts.size() == 1) {
                    // With no other account left, the app goes back to the intro screen instead of
                    // returning to the caller.
                    startIntroScreenActivity();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("refresh", true);
                    intent.putExtra("ACCOUNT_ID", mAccount.getUuid());
                    // RESULT_FIRST_USER with "refresh" and "ACCOUNT_ID" tells the caller which account
                    // to drop from its list.
                    setResult(RESULT_FIRST_USER, intent);
                    finish();
                }

            }
        });
        // No is a no-op; the dialog just closes and no settings change.
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    /**
     * Starts the Intro Screen Activity
     */
    private void startIntroScreenActivity() {
        final Intent intent = new Intent(this, HelpScreenActivity.class);
        // These flags clear the existing task, so Back cannot return to screens that belonged to
        // the removed account.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Set up the {@link ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button behaves like Back, so onPause still saves the settings.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by AccountView; this screen does nothing with plan details.
     */
    @Override
    public void onUserPlanDetailsSuccess(UserData billingPlan) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        return isXLargeTablet(this);
    }

    /**
     * Returns the application context; the logout dialog uses it to list the accounts.
     */
    public Context getEnvironment () {
        return this.getApplicationContext();
    }

    /**
     * Copies the widget states and stored preference strings into the account, then saves it. A
     * missing sound key gives null, and a missing show-images value falls back to "1". The
     * multiple-notification choice is sent through the presenter only when it differs from the
     * stored flag. For example, a stored true ("1") and a chosen "0" call
     * updateTrackerNotification(false) and save the record with false. Finally an UpdateName event
     * is posted so listeners can refresh the account name.
     */
    public void saveSettings () {
        mAccount.setTrackerNotify(mAccountTrackerNotifications.isChecked());
        mAccount.setTrackerNotifyVibrate(mAccountTrackerNotificationsVibrate.isChecked());

        SharedPreferences prefs =
                mAccountTrackerNotificationsSound.getPreferenceManager().getSharedPreferences();
        String selection = prefs.getString("account_tracker_notifications_sound", null);

        mAccount.setTrackerNotifySound(selection);

        mAccount.setName(mAccountName.getText());

        prefs = mAccountShowImages.getPreferenceManager().getSharedPreferences();
        String show = prefs.getString("account_show_images", null);
        if (show != null) {
            mAccount.setShowImages(show);
        } else {
            mAccount.setShowImages("1");
        }

        prefs = mAccountTrackerNotificaton.getPreferenceManager().getSharedPreferences();
        // Defaults to "1" when the key is absent, so a missing value counts as enabled.
        String multipleNotifValue = prefs.getString("account_tracker_notification", "1");
        String storedMultipleNotifValue = mMailcastrAccount.isMultiple_notif_enabled() ? "1" : "0";

        if (!multipleNotifValue.equals(storedMultipleNotifValue)) {
            boolean multipleNotifEnabled = multipleNotifValue.equals("1");
            presenter.updateTrackerNotification(multipleNotifEnabled);
            mMailcastrAccount.setMultiple_notif_enabled(multipleNotifEnabled);
            mMailcastrAccount.save(Preferences.getPreferences(getApplicationContext()));
        }

        mAccount.save(Preferences.getPreferences(this));
        EventBus.getDefault().post(new UpdateName());
    }

    @Override
    protected void onPause() {
        // Settings are saved every time the screen pauses, except during logout.
        if (!logout) {
            saveSettings();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.onDestroy();
    }
}
