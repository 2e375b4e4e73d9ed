/*
 * Lists the user's billing plans and starts upgrades. The account comes from the ACCOUNT extra or
 * the default account; a presenter fetches the user data, and each plan becomes a row whose button
 * queues a BillingSetupJob in the app's job manager. The job's outcome comes back as an EventBus
 * event: success closes the wait dialog and fetches the plans again, failure closes it and shows a
 * snackbar.
 */
package com.valmelio.mailcastr.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.requestTypes.BillingSetup;
import com.valmelio.mailcastr.apis.responseTypes.Plan;
import com.valmelio.mailcastr.apis.responseTypes.User;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.interfaces.views.AccountView;
import com.valmelio.mailcastr.jobqueue.BillingSetupJob;
import com.valmelio.mailcastr.jobqueue.events.BillingSetupFailure;
import com.valmelio.mailcastr.jobqueue.events.BillingSetupSuccess;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.AccountPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's plans from GET user/, the active one marked. Upgrade asks billing setup for that plan
 * (extra "ACCOUNT" names the account; callers leave it out when they have none, and the first
 * account stands in). Success fetches the plans again; a failure, such as an unpaid answer, keeps
 * the current plan and says so.
 */
public class PlansActivity extends AppCompatActivity implements AccountView {

    private Account mAccount;
    private AccountPresenterImpl presenter;
    private LinearLayout llPlans;
    private TextView tvCurrentPlan;
    /**
     * Set only once an upgrade starts and null before, so closing it checks first.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.plans);

        Preferences preferences = Preferences.getPreferences(this);
        mAccount = preferences.getAccount(getIntent().getStringExtra("ACCOUNT"));
        if (mAccount == null) {
            mAccount = preferences.getDefaultAccount();
        }
        llPlans = (LinearLayout) findViewById(R.id.llPlans);
        tvCurrentPlan = (TextView) findViewById(R.id.tvCurrentPlan);

        // Registered for the billing events here and unregistered in onDestroy, so they are
        // received for the whole life of the screen.
        EventBus.getDefault().register(this);
        presenter = new AccountPresenterImpl(this, new TrackerModelImpl(getApplicationContext(), mAccount));
        presenter.getDetails();
    }

    @Override
    public void onUserPlanDetailsSuccess(UserData userData) {
        User user = userData.getUser();
        tvCurrentPlan.setText(getString(R.string.plans_current, user.getSubscription().getName()));
        // Without an active plan the guid is null, and since equals(null) is false, every plan
        // then gets an upgrade button.
        String activeGuid = user.getActive_billing_plan() != null ? user.getActive_billing_plan().getGuid() : null;
        // Rows are cleared first, because each successful upgrade calls this again and the list
        // would otherwise repeat.
        llPlans.removeAllViews();
        for (final Plan plan : user.getBilling_plans()) {
            View row = getLayoutInflater().inflate(R.layout.item_plan, llPlans, false);
            ((TextView) row.findViewById(R.id.tv_plan_name)).setText(plan.getName());
            ((TextView) row.findViewById(R.id.tv_plan_features)).setText(getString(R.string.plans_features,
                    plan.getFeatures().getEmail_tracking(), plan.getFeatures().getLink_tracking()));
            Button upgrade = (Button) row.findViewById(R.id.button_upgrade);
            // Example: with plans A and B and B active, A's row gets a click handler while B's
            // button reads as active and is disabled.
            if (plan.getGuid().equals(activeGuid)) {
                upgrade.setText(R.string.plans_active);
                upgrade.setEnabled(false);
            } else {
                // The lambda captures this row's plan, so each button upgrades to its own plan.
                upgrade.setOnClickListener(v -> upgrade(plan));
            }
            llPlans.addView(row);
        }
    }

    private void upgrade(Plan plan) {
        // The tracking account is looked up by the account's address; its provider and token go
        // into the job with the billing request.
        MailcastrAccount mailcastrAccount = Preferences.getPreferences(this).getMailcastrAccount(mAccount.getEmail());
        BillingSetup billingSetup = new BillingSetup();
        billingSetup.setPlan_id(plan.getPlan_id());
        // addJobInBackground queues the job and returns at once; the outcome arrives later as one
        // of the events below.
        AppClass.getInstance().getJobManager().addJobInBackground(new BillingSetupJob(
                mailcastrAccount.getProvider(), mailcastrAccount.getToken(), billingSetup));
        // The wait dialog stays until one of the billing events dismisses it.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
    }

    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BillingSetupSuccess success) {
        cancelProgressDialog();
        // Fetching again redraws the list, so the newly active plan is marked.
        presenter.getDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BillingSetupFailure failure) {
        cancelProgressDialog();
        Snackbar.make(llPlans, R.string.plans_payment_failed, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
