/*
 * Settings screen that lists every stored account as a tappable row, offers notification and
 * vibrate switches backed by default shared preferences, and sends the other rows to plans, FAQ,
 * support, about, help, signatures and logout. onCreate resolves the current account from the
 * intent and routes every click to the single onClick switch. It then restores the switch states
 * and builds the account list through setAccountData, which also starts a user-data request per
 * account through getDetails. The activity stays registered on the default EventBus from onCreate
 * until onDestroy, and its subscribers refresh the list, store plan details or show an update
 * dialog. Account settings are opened with request code 1, and their result can close this screen.
 */
package com.valmelio.mailcastr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.activity.compose.MessageActions;
import com.valmelio.mailcastr.activity.events.ShowUpdate;
import com.valmelio.mailcastr.activity.setup.AccountSetupActivity;
import com.valmelio.mailcastr.apis.responseTypes.DetailData;
import com.valmelio.mailcastr.apis.responseTypes.Plan;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.BaseDialog;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.helper.Dialog;
import com.valmelio.mailcastr.helper.LoginExpireCheck;
import com.valmelio.mailcastr.interfaces.views.AccountView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.AccountPresenterImpl;
import com.valmelio.mailcastr.presenters.events.DetailSuccess;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("UnusedDeclaration")
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AccountView {

    LinearLayout llLogout, llRateUs, llVibrate, llNotifications, llUpgrade, llSupport,llEmailSignatures;
    Button bnAddAccount;
    Boolean showPlans = false;
    private Account mAccount;
    private String name, image, email;
    FrameLayout llFragmentContainer;
    SwitchCompat switchNotifications, switchVibrate;
    SharedPreferences sharedPreferences;
    LinearLayout llPlans, llFAQ, llAbout,llHelp;
    private int RC_SIGN_IN = 2;
    private LinearLayout accountsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Register this class to EventBus
        EventBus.getDefault().register(this);

        // This screen reads the lowercase "account" extra, while Plans and AccountSetup are
        // handed the uppercase "ACCOUNT" key.
        String accountUuid = getIntent().getStringExtra("account");
        // The account found here supplies the email for the profile lookup below and the uuid that
        // several click targets pass on.
        mAccount = Preferences.getPreferences(this).getAccount(accountUuid);

        bnAddAccount = findViewById(R.id.button_add_account);
        llFragmentContainer = findViewById(R.id.frame_container);
        llLogout = findViewById(R.id.linear_logout);
        llRateUs = findViewById(R.id.linear_rate_us);
        llNotifications = findViewById(R.id.linear_notifications);
        llVibrate = findViewById(R.id.linear_vibrate);
        llAbout = findViewById(R.id.linear_about);
        llPlans = findViewById(R.id.linear_plans);
        llFAQ = findViewById(R.id.linear_faq);
        switchNotifications = findViewById(R.id.switch_notifications);
        switchVibrate = findViewById(R.id.switch_vibrate);
        llHelp = findViewById(R.id.linear_help);
        llEmailSignatures = findViewById(R.id.linear_email_signatures);
        llUpgrade = findViewById(R.id.linear_upgrade);
        llSupport = findViewById(R.id.linear_support);

        bnAddAccount.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        llRateUs.setOnClickListener(this);
        llVibrate.setOnClickListener(this);
        llNotifications.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llPlans.setOnClickListener(this);
        llFAQ.setOnClickListener(this);
        llEmailSignatures.setOnClickListener(this);
        llUpgrade.setOnClickListener(this);
        llSupport.setOnClickListener(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Profile data comes from the separately stored MailcastrAccount, looked up by the current
        // account's email, not from the Account itself.
        MailcastrAccount account = Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(mAccount.getEmail());

        name = account.getFull_name();
        image = account.getImage();
        email = account.getEmail();
        // Both switches default to on when the keys have never been written; these keys are the
        // ones setNotification and setVibrate write.
        Boolean sendNotifications = sharedPreferences.getBoolean("showNotif", true);
        Boolean sendVibrate = sharedPreferences.getBoolean("vibrate", true);

        String planStatus = sharedPreferences.getString("subscription", null);
        String planName = sharedPreferences.getString("plan_name", null);
        int maxCount = sharedPreferences.getInt("max_reads", 5);

        if (sendVibrate) {
            switchVibrate.setChecked(true);

        } else {
            switchVibrate.setChecked(false);
        }

        // With notifications off, the vibrate switch and its row are disabled, so vibrate can only
        // be changed while notifications are on; onClick keeps the same pairing when notifications
        // are toggled.
        if (!sendNotifications) {

            switchNotifications.setChecked(false);
            switchVibrate.setEnabled(false);
            llVibrate.setEnabled(false);


        } else {
            switchNotifications.setChecked(true);
            switchVibrate.setEnabled(true);
            llVibrate.setEnabled(true);
        }

        accountsLayout = findViewById(R.id.accounts);

        setAccountData();
    }

    /**
     * Refreshes one account's stored profile and plan data from the server. A null account, or a
     * login timestamp that LoginExpireCheck reports as expired, makes it return without any
     * request. The call is enqueued, so this returns at once and the stored account is updated
     * later in onResponse.
     */
    public void getDetails(MailcastrAccount mailcastrAccount) {

        if (mailcastrAccount == null) {
            return;


        } else {

            if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {


                // The API client is built per call from the account's own token and provider, so
                // each account is queried with its own credentials.
                Call<UserData> call = APIManager.ApiCall(mailcastrAccount.getToken(), mailcastrAccount.getProvider()).getUserData();

                call.enqueue(new Callback<UserData>() {
                    @Override
                    public void onResponse(Call<UserData> call, Response<UserData> response) {

                        // Only a status equal to AppClass.SUCCESS is handled; any other status,
                        // and onFailure, leave the stored account unchanged.
                        if (response.code() == AppClass.SUCCESS) {

                            UserData userData = response.body();

                            if (userData != null) {
                                if (userData.getUser() != null) {

                                    // The account to update is looked up again by the email in the
                                    // response rather than reusing the argument, and the update is
                                    // skipped if no stored account has that email.
                                    MailcastrAccount mailcastrAccount_ = Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(userData.getUser().getEmail());

                                    if (mailcastrAccount_ != null) {
                                        mailcastrAccount_.setCountry_code(userData.getUser().getConfigData().getCountry_code());
                                        mailcastrAccount_.setSent_count(userData.getUser().getTotal_tracker_created());
                                        mailcastrAccount_.setRead_count(userData.getUser().getUser_read_tracker_count());
                                        mailcastrAccount_.setIs_primary_user(userData.getUser().isIs_primary_user());
                                        mailcastrAccount_.setMultiple_notif_enabled(userData.getUser().getConfigData().isMultiple_notif_enabled());
                                        // The active-plan flag follows whether the response
                                        // carries an active billing plan. The plan fields below
                                        // are overwritten only in that case, so with no active
                                        // plan the previously stored name, id and features stay as
                                        // they were.
                                        mailcastrAccount_.setIs_active_plan_exists(userData.getUser().getActive_billing_plan() != null);
                                        if (userData.getUser().getActive_billing_plan() != null) {
                                            // Name, id, features, category and trial flag all come
                                            // from the first entry of the billing plan list, while
                                            // guid and expiry come from the active plan object.
                                            mailcastrAccount_.setPlan_name(userData.getUser().getBilling_plans().get(0).getName());
                                            mailcastrAccount_.setPlan_guid(userData.getUser().getActive_billing_plan().getGuid());
                                            mailcastrAccount_.setPlan_id(userData.getUser().getBilling_plans().get(0).getPlan_id());
                                            mailcastrAccount_.setFeature_email_tracking_with_ad(userData.getUser().getBilling_plans().get(0).getFeatures().isFeature_email_tracking_with_ad());
                                            mailcastrAccount_.setEmail_tracking_with_ad(userData.getUser().getBilling_plans().get(0).getFeatures().getEmail_tracking_with_ad());
                                            mailcastrAccount_.setLink_tracking(userData.getUser().getBilling_plans().get(0).getFeatures().getLink_tracking());
                                            mailcastrAccount_.setCategory(userData.getUser().getBilling_plans().get(0).getCategory());
                                            mailcastrAccount_.setIs_trial_plan(userData.getUser().getBilling_plans().get(0).isIs_trial_plan());
                                            mailcastrAccount_.setActive_plan_expires_at(DateConversions.dateToString(userData.getUser().getActive_billing_plan().getSubscription().getExpires_at()));
                                        }

                                        // Saving before the trial check means TrialPromptActivity
                                        // receives an account whose stored copy already holds the
                                        // fresh values.
                                        mailcastrAccount_.save(Preferences.getPreferences(getApplicationContext()));
                                        if (userData.getUser().isTrial_prompt_needed()) {
                                            startActivity(new Intent(SettingsActivity.this, TrialPromptActivity.class).putExtra("mailcastr_account", mailcastrAccount_));
                                        }
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<UserData> call, Throwable t) {


                    }
                });
            }
        }
    }

    /**
     * Rebuilds the account list from scratch. Existing rows are removed, then one row is inflated
     * per stored Account, showing name, email and avatar, with a click listener that opens that
     * account's settings. It runs from onCreate and again on each UpdateName event, and every run
     * also starts a getDetails request for each account.
     */
    private void setAccountData() {

        if (accountsLayout.getChildCount() > 0) {
            accountsLayout.removeAllViews();
        }

        Preferences preferences = Preferences.getPreferences(getEnvironment());

        List<Account> accountList = preferences.getAccounts();

        for (int i = 0; i < accountList.size(); i++) {

            MailcastrAccount mailcastrAccount = Preferences.getPreferences(getEnvironment()).getMailcastrAccount(accountList.get(i).getEmail());
            getDetails(mailcastrAccount);
            View view = LayoutInflater.from(getEnvironment()).inflate(R.layout.item_linear_accountlist, accountsLayout, false);
            TextView accountName = view.findViewById(R.id.account_name);
            TextView accountMail = view.findViewById(R.id.account_mail);
            ImageView accountGImage = view.findViewById(R.id.account_gimage);

            final LinearLayout llProfile = view.findViewById(R.id.gmail_profile);

            // The account's own name wins; the full name from the stored MailcastrAccount is shown
            // only when that name is null or empty.
            if (TextUtils.isEmpty(accountList.get(i).getName())) {

                accountName.setText(mailcastrAccount.getFull_name());
            } else {

                accountName.setText(accountList.get(i).getName());
            }
            String image = mailcastrAccount.getImage();
            accountMail.setText(mailcastrAccount.getEmail());


            // The letter avatar uses the first character of the full name and falls back to A when
            // the name is null or empty; for example, a full name of Maria gives M on a
            // primary-colour circle.
            String letterName = "A";
            if (mailcastrAccount.getFull_name() != null && !mailcastrAccount.getFull_name().isEmpty()) {
                letterName = String.valueOf(mailcastrAccount.getFull_name().charAt(0));
            }
            // The size is 80 dp converted to pixels by dipToPx, so the drawable scales with screen
            // density.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .width(dipToPx(80))  // width in px
                    .height(dipToPx(80)) // height in px
                    .bold()
                    .textColor(getResources().getColor(R.color.white))
                    .endConfig()
                    .buildRound(letterName, getResources().getColor(R.color.colorPrimary));

            accountGImage.setImageDrawable(drawable);
            // The letter avatar stays in place when there is no image URL, and it serves as
            // Glide's placeholder while a remote image loads; dontAnimate skips the crossfade from
            // the placeholder.
            if (image != null) {
                Glide.with(getEnvironment())
                        .load(image)
                        .placeholder(drawable)
                        .dontAnimate()
                        .into(accountGImage);
            }
            // The uuid is kept on the view tag so the listener reads its own row's account rather
            // than depending on the loop index.
            llProfile.setTag(accountList.get(i).getUuid());
            llProfile.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {

                    String accountUuid = (String) llProfile.getTag();
                    setSelectedAccount(accountUuid);

                }

            });
            accountsLayout.addView(view);
        }
    }

    /**
     * Converts dp to pixels, rounding half away from zero: the sign-dependent 0.5 is added before
     * the int cast truncates. For 80 dp at density 1.33, 106.4 + 0.5 = 106.9 truncates to 106; for
     * 1.5 dp at density 1, 1.5 + 0.5 = 2.0 gives 2.
     */
    private int dipToPx(float dipValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + (dipValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Left empty, so user plan results delivered through AccountView have no effect on this
     * screen.
     */
    @Override
    public void onUserPlanDetailsSuccess(UserData userData) {

    }

    @Override
    public void onClick(View view) {

        // Every clickable row and the add-account button share this one dispatcher, keyed by view
        // id.
        switch (view.getId()) {

            case R.id.linear_rate_us:
                logEventAccountItemSelected("client rate us");

                launchChromeTab(getResources().getString(R.string.playstore_link));
                break;

            case R.id.linear_vibrate:
                // The row toggles by reading the switch's current state, saving the opposite value
                // and then flipping the switch, so the switch and the stored vibrate flag stay in
                // step.
                if (switchVibrate.isChecked()) {
                    logEventAccountItemSelected("Vibrate Off");

                    setVibrate(false);
                    switchVibrate.setChecked(false);

                } else {
                    logEventAccountItemSelected("Vibrate On");


                    setVibrate(true);
                    switchVibrate.setChecked(true);

                }
                break;

            case R.id.linear_notifications:

                // Turning notifications off also disables the vibrate controls, matching the state
                // onCreate restores.
                if (switchNotifications.isChecked()) {
                    logEventAccountItemSelected("Notification Off");
                    setNotification(false);
                    switchNotifications.setChecked(false);
                    switchVibrate.setEnabled(false);
                    llVibrate.setEnabled(false);

                } else {
                    logEventAccountItemSelected("Notification On");
                    setNotification(true);
                    switchNotifications.setChecked(true);
                    switchVibrate.setEnabled(true);
                    llVibrate.setEnabled(true);
                }
                break;

            case R.id.linear_about:

                Analytics.setGoogleAnalyticsName(getString(R.string.screen_about_us));
                logEventAccountItemSelected("client about");
                startAboutActivity();

                break;

            case R.id.button_add_account:
                Analytics.log(getAccountIdentifier(),"client add account");

                startProvidersActivity();
                break;


            case R.id.linear_email_signatures:
                Analytics.log(getAccountIdentifier(),"client settings emailsignatures");

                Intent emailSignaturesIntent = new Intent(this,EmailSignaturesActivity.class);
                // The signatures screen is given the lowercase account key, the same key this
                // screen reads.
                emailSignaturesIntent.putExtra("account", mAccount.getUuid());
                startActivity(emailSignaturesIntent);
                break;


            case R.id.linear_faq:
                logEventAccountItemSelected("client FAQ");

                Analytics.setGoogleAnalyticsName(getString(R.string.screen_faq));
                launchChromeTab(getResources().getString(R.string.mailcastr_faq));
                break;

            case R.id.linear_plans:
                Analytics.setGoogleAnalyticsName(getString(R.string.screen_plans));
                logEventAccountItemSelected("Plans");
                startPlansActivity();
                break;

            case R.id.linear_upgrade:

                Analytics.log(getAccountIdentifier(), "client settings upgrade");
                Intent intent_upgrade = new Intent(this, PlansActivity.class);

                // Unlike the plans row, the upgrade row checks for a missing account and then
                // opens PlansActivity without an account extra.
                if (mAccount != null) {
                    intent_upgrade.putExtra("ACCOUNT", mAccount.getUuid());
                }
                startActivity(intent_upgrade);
                break;

            case R.id.linear_support:
                Analytics.setGoogleAnalyticsName(getString(R.string.screen_support));
                logEventAccountItemSelected("Support");
                startComposeActivity(mAccount);
                break;

            case R.id.linear_help:
                startActivity(new Intent(this, BottomSheetHelpActivity.class).putExtra("from_account", true));
                break;

            case R.id.linear_logout:
                logEventAccountItemSelected(getString(R.string.logout_account));
                // Stored accounts are cleared through the presenter before the help screen starts.
                // The NEW_TASK and CLEAR_TASK flags drop the existing back stack, so back cannot
                // return to this screen or any other activity of the logged-out session.
                new AccountPresenterImpl(this, new TrackerModelImpl(getApplicationContext(), mAccount)).clearAllAccounts();
                startActivity(new Intent(this, HelpScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;


            default:
                break;
        }
    }

    /**
     * Builds the identifier passed to Analytics.log: the stored account's g_identifier when set,
     * otherwise its email. It returns null when there is no current account or no stored
     * MailcastrAccount for its email.
     */
    private String getAccountIdentifier() {

        if( mAccount == null){
            return null;
        }
        MailcastrAccount account = Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(mAccount.getEmail());
        if(account == null) {
            return null;
        }
        return (account.getG_identifier() != null) ? account.getG_identifier() : account.getEmail();



    }

    /**
     * Start account setup screen.
     */
    public void startProvidersActivity() {
        // mAccount must be non-null here, because its uuid is read unconditionally.
        Intent intent = new Intent(this, AccountSetupActivity.class);
        intent.putExtra("ACCOUNT", mAccount.getUuid());
        startActivityForResult(intent, 4);


    }

    private void startComposeActivity(Account account) {

        MessageActions.actionComposeSupport(getApplicationContext(), account);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from setSelectedAccount. Only RESULT_FIRST_USER with non-null data posts
        // RefreshAccounts and closes this screen; any other result leaves it open.
        if (requestCode == 1) {

            if (resultCode == RESULT_FIRST_USER) {
                if (data != null) {
                    EventBus.getDefault().post(new RefreshAccounts());
                    finish();
                }
            }

        }
    }

    private void startPlansActivity() {
        Intent intent = new Intent(getEnvironment(), PlansActivity.class);
        // The uuid is read unconditionally, so the plans row needs a current account.
        intent.putExtra("ACCOUNT", mAccount.getUuid());

        startActivity(intent);
    }

    public void setNotification(Boolean value) {

        // commit writes synchronously, so the flag is stored before the click handler returns; the
        // key is the one onCreate reads.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showNotif", value);
        editor.commit();

    }

    public void setVibrate(Boolean value) {

        // Same synchronous write, for the vibrate key read in onCreate.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("vibrate", value);
        editor.commit();

    }

    public void startAboutActivity() {
        Intent intent = new Intent(getApplicationContext(), BottomSheetAboutActivity.class);

        startActivity(intent);
    }


    /**
     * Opens a link in a Custom Tab tinted with the primary colour. Because launchUrl is called
     * with the application context rather than this activity, FLAG_ACTIVITY_NEW_TASK is set, since
     * Android requires it when an activity is started from a non-activity context.
     */
    public void launchChromeTab(String link) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();


        builder.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(getApplicationContext(), Uri.parse(link));

    }


    public void logEventAccountItemSelected(String eventName) {

        Analytics.log(getAccountIdentifier(),eventName);

    }

    /**
     * Returns the application context, so inflation, preferences and Glide requests made through
     * it are not tied to this activity's lifecycle.
     */
    public Context getEnvironment() {

        return getApplicationContext();
    }

    /**
     * Stores the plan status under plan_name and the max count under emails_per_day; apply writes
     * asynchronously, unlike the commit used by the switch setters.
     */
    @Subscribe
    public void onEvent(DetailSuccess detailSuccess) {
        DetailData data = detailSuccess.getData();


        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("plan_name", data.getPlan_status());
        editor.putInt("emails_per_day", data.getMax_count());
        editor.apply();

    }

    @Subscribe
    public void onEvent(ShowUpdate showUpdate) {
        // An existing dialog under the AppClass.DIALOG_ALERT tag blocks a second one, so repeated
        // ShowUpdate events yield a single dialog; it is built non-cancelable, which leaves the
        // update button as its action.
        if (getSupportFragmentManager().findFragmentByTag(AppClass.DIALOG_ALERT) != null)
            return;

        new Dialog.Builder()
                .setTitle(getString(R.string.mailcastr))
                .setMessage(getString(R.string.upadate_instruction))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update), new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        launchChromeTab(getString(R.string.play_store_link));
                    }
                })
                .show(getSupportFragmentManager(), AppClass.DIALOG_ALERT);

    }


    @Subscribe
    public void onEvent(final UpdateName updatename) {

        // The event may be posted from a background thread, and views must be changed on the main
        // thread, so the rebuild runs through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAccountData();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so any error from EventBus here cannot break teardown.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * Opens account settings for the tapped uuid with request code 1, so onActivityResult can
     * react when that screen returns RESULT_FIRST_USER.
     */
    public void setSelectedAccount(String accountUuid) {

        Analytics.setGoogleAnalyticsName(getString(R.string.screen_account_settings));

        Analytics.log(getAccountIdentifier(),"client account settings");
        Intent i = new Intent(this, AccountSettingsActivity.class);
        i.putExtra("account", accountUuid);
        startActivityForResult(i, 1);
    }
}
