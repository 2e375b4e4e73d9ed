/*
 * Registers a new tracker on the server using the token, provider and guid given at construction,
 * and on success announces it with a SentPush event. The job is persisted, waits for network and
 * carries the "API" tag.
 */
package com.valmelio.mailcastr.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.apis.requestTypes.CreateTrackerData;
import com.valmelio.mailcastr.fcm.events.SentPush;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.Log;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CreateTrackerJob extends Job {
    CreateTrackerData createTrackerData;
    String TAG="CreateTrackerJob";
    public CreateTrackerJob(CreateTrackerData createTrackerData,String token,String provider,String guid) {
        super(new Params(1).requireNetwork().persist().addTags("API"));
        this.createTrackerData=createTrackerData;
        this.token=token;
        this.provider=provider;
        this.guid=guid;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        createTracker();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void createTracker() throws Throwable {
        Response<?> response= APIManager.ApiCallCreateTracker(token,provider,guid).createTracker(createTrackerData).execute();
        // Both SUCCESS and CREATED count as success, so either answer triggers SentPush.
        if (response.code()==AppClass.SUCCESS || response.code()==AppClass.CREATED){
            EventBus.getDefault().post(new SentPush());
            Log.d(TAG, "createTrackerSuccess");
        }else {
            // Failures are logged, not retried. The code and message are joined with no separator,
            // so 500 is followed directly by the message text.
            Analytics.log("client createTracker error "+ response.code()+ response.message());
        }
    }
    /**
     * These are declared after the methods but assigned in the constructor, so they are set before
     * onRun reads them.
     */
    String token;
    String provider,guid;
}
