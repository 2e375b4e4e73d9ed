/*
 * Fetches the app configuration from the server with the account's token and provider, as a
 * persisted job that waits for network.
 */
package com.valmelio.mailcastr.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.helper.APIManager;

import retrofit2.Response;

public class GetConfigJob extends Job {
    String token;
    String provider;

    public GetConfigJob(String token, String provider) {
        super(new Params(1).requireNetwork().persist());
        this.token=token;
        this.provider=provider;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        getConfig();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void getConfig() throws Throwable {
        // The call is synchronous on the job thread. Only an exception from execute, such as a
        // network failure, reruns the job with backoff from 1000 ms.
        Response<?> response= APIManager.ApiCall( token,  provider).getConfig().execute();
        if (response.code()==AppClass.SUCCESS)
        {

        }else {

        }
    }
}
