/*
 * Sends billing setup data to the server for the account and reports the outcome on the default
 * EventBus. The job waits for network, is kept across restarts, and onRun makes one synchronous
 * APIManager call with the stored token and provider.
 */
package com.valmelio.mailcastr.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.apis.requestTypes.BillingSetup;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.ResponseCodes;
import com.valmelio.mailcastr.jobqueue.events.BillingSetupFailure;
import com.valmelio.mailcastr.jobqueue.events.BillingSetupSuccess;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class BillingSetupJob extends Job {
    BillingSetup billingSetup;
    String provider;
    String token;
    public BillingSetupJob(String provider, String token,BillingSetup billingSetupData) {
        // requireNetwork holds the job until the device is online. persist keeps it queued, with
        // its three fields, across app restarts.
        super(new Params(1).requireNetwork().persist());
        this.provider=provider;
        this.token=token;
        this.billingSetup=billingSetupData;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        setupBilling();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Only a thrown exception, such as a network error from execute, reaches this retry. An
        // HTTP error status returns normally and ends as a BillingSetupFailure event.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void setupBilling() throws Throwable {
        Response<?> response= APIManager.ApiCallBillingSetup( token,  provider).setupBilling(billingSetup).execute();
        // Callers learn the result only from these events, since the job returns nothing.
        if (ResponseCodes.isSuccess(response.code())){
            EventBus.getDefault().post(new BillingSetupSuccess());
        }else {
            EventBus.getDefault().post(new BillingSetupFailure());
        }
    }
}
