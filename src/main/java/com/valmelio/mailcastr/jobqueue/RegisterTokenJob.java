/*
 * Registers the device's push token with the server, sending it with the device's ANDROID_ID and
 * model name under the account's token and provider. The job is persisted and waits for network.
 */
package com.valmelio.mailcastr.jobqueue;

import android.os.Build;
import android.provider.Settings;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.helper.APIManager;

import retrofit2.Response;

public class RegisterTokenJob extends Job {
    String fcm_token;
    String token;
    String provider;

    public RegisterTokenJob(String fcm_token,String token,String provider) {
        super(new Params(1).requireNetwork().persist());
        this.fcm_token=fcm_token;
        this.token=token;
        this.provider=provider;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        registerToken(fcm_token);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void registerToken(String fcmToken) throws Throwable {
        // The ID and model are read when the job runs, not when it is built, so only the three
        // strings are stored with the persisted job.
        String  device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String model= Build.MODEL;
        // A network exception from execute reruns the job with backoff from 1000 ms. A non-success
        // status returns normally and is not retried.
        Response<?> response= APIManager.ApiCall( token,  provider).registerToken(device_id,fcmToken,model).execute();
        if (response.code()==AppClass.SUCCESS)
        {

        }else {

        }
    }
}
