/*
 * Asks the user to start a 14-day Pro trial and, on the yes button, sends a trial billing setup
 * job to the app's background job queue while a progress dialog blocks the screen. The activity
 * subscribes to the default EventBus from onCreate to onDestroy, and the job's BillingSetupSuccess
 * or BillingSetupFailure event closes the dialog. Success also finishes the activity, while
 * failure leaves it open so the user can press yes again. The account passed in the intent
 * supplies the provider and token for the job, and the is_new flag decides whether the after-trial
 * link is shown.
 */
package com.valmelio.mailcastr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.requestTypes.BillingSetup;
import com.valmelio.mailcastr.helper.BaseDialog;
import com.valmelio.mailcastr.helper.Dialog;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.jobqueue.BillingSetupJob;
import com.valmelio.mailcastr.jobqueue.events.BillingSetupFailure;
import com.valmelio.mailcastr.jobqueue.events.BillingSetupSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrialPromptActivity extends AppCompatActivity implements View.OnClickListener {

    MailcastrAccount mailcastrAccount;
    TextView tvPlanName;
    private ProgressDialog progressDialog;
    TextView tvWhatsIn;
    TextView tvAfterTrial;
    private boolean is_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_prompt);
        Button btnYes = (Button) findViewById(R.id.btnYes);
        btnYes.setOnClickListener(this);
        tvPlanName = (TextView) findViewById(R.id.tvPlanName);
        tvWhatsIn = (TextView) findViewById(R.id.tvWhatsIn);
        tvAfterTrial = (TextView) findViewById(R.id.tvAfterTrial);
        tvAfterTrial.setOnClickListener(this);
        Intent intent = getIntent();
        // Both the Serializable account and the is_new flag are read from the launching intent,
        // and is_new defaults to false when missing.
        mailcastrAccount = (MailcastrAccount) intent.getExtras().getSerializable("mailcastr_account");
        is_new = intent.getBooleanExtra("is_new", false);
        Log.d("Mailcastr", "MailcastrAccount " + mailcastrAccount);
        tvPlanName.setText("Try Mailcastr Pro for 14 days and get unlimited email tracking free forever");
        tvWhatsIn.setText("What's in trial?");
        // With no account in the extras the after-trial link keeps whatever visibility the layout
        // gives it, since neither branch runs.
        if (mailcastrAccount != null) {
            if (is_new) {
                tvAfterTrial.setVisibility(View.VISIBLE);
            } else {
                tvAfterTrial.setVisibility(View.GONE);
            }
        }
        // Registration must happen before the job can post its result, or a fast success or
        // failure event would be missed and the dialog would stay up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // The job runs in the background. Its result arrives as a BillingSetupSuccess or
                // BillingSetupFailure event, which cancels the dialog shown before it.
                showProgressDialog();
                billingSetup();
                break;
            case R.id.tvAfterTrial:
                showAfterTrialDialog();
                break;
        }
    }

    private void showAfterTrialDialog() {
        new Dialog.Builder()
                .setMessage("You get unlimited email tracking with mailcastr branding.")
                .setPositiveButton(getString(R.string.ok_action), new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * The job is queued with the plan id fixed to the trial plan and with the account's provider
     * and token, and it returns at once; the outcome only reaches this screen through the two
     * onEvent subscribers.
     */
    public void billingSetup() {
        BillingSetup billingSetup = new BillingSetup();
        billingSetup.setPlan_id("PERSONAL_TRIAL");
        AppClass.getInstance().getJobManager().addJobInBackground(new BillingSetupJob(
                mailcastrAccount.getProvider(), mailcastrAccount.getToken(), billingSetup));
    }

    /**
     * A single dialog is created on first use and then reused: if it is already showing only its
     * message is reset, otherwise it is shown again, so repeated taps do not stack dialogs.
     */
    public void showProgressDialog() {
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // closing.
        if (!this.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(R.string.please_wait));
                } else {
                    progressDialog.show();
                }
            }
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Subscribe
    public void onEvent(BillingSetupSuccess billingSetupSuccess) {
        cancelProgressDialog();
        finish();
    }

    /**
     * Failure only removes the progress dialog, leaving the trial prompt on screen with no message
     * about the error.
     */
    @Subscribe
    public void onEvent(BillingSetupFailure billingSetupFailure) {
        cancelProgressDialog();
    }

    /**
     * Back is swallowed, so the user leaves this screen through a successful setup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {

        }
    }

}
