/*
 * Sends one tracker's new status to the server from the job queue and announces the outcome on the
 * default EventBus. The queue runs onRun on a worker only when a network is available. It makes a
 * blocking API call and posts UpdateSuccess when the HTTP code equals AppClass.SUCCESS, else
 * UpdateFailure.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.jobqueue.events.update.UpdateFailure;
import com.valmelio.mailcastr.jobqueue.events.update.UpdateSuccess;

import org.greenrobot.eventbus.EventBus;

public class UpdateTrackerJob extends Job {

    /*VARIABLES*/
    String TAG ="UpdateTrackerJob";
    String uuid;
    String status;
    String token;
    String provider;

    public UpdateTrackerJob(Context context, String uuid, String status, String token, String provider) {
        super(new Params(1).requireNetwork().persist().addTags("API"));
        this.uuid = uuid;
        this.status = status;
        this.token = token;
        this.provider = provider;
        Log.d(TAG, "updateTrackerStatus: Job");
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        /*CALL API TO UPDATE TRACKER ON MAILCASTR SERVER*/
        updateTrackerStatus(uuid, status);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Only thrown errors, such as a network IOException, reach here and are retried with
        // backoff from a 1000 ms base. A non-success response code posts UpdateFailure without
        // retrying.
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }

    /*API CALL TO UPDATE TRACKER ON MAILCASTR SERVER*/
    public void updateTrackerStatus(String uuid, String status) throws Throwable {
        if (APIManager.ApiCall(token, provider).updateTrackerStatus(uuid, status).execute().code()
                == AppClass.SUCCESS){
            // status must parse as an int, or the throw sends the job to the retry path.
            EventBus.getDefault().post(new UpdateSuccess(uuid, Integer.parseInt(status)));
        }else {
            EventBus.getDefault().post(new UpdateFailure());
        }

    }
}
