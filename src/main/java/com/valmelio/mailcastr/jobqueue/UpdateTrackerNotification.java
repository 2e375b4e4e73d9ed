/*
 * Queued network job that sends the tracker-notification setting to the server's config endpoint,
 * using the given token and provider. The job is persisted and waits for a network. onRun makes
 * one blocking call, ignores the response, and posts no event.
 */
package com.valmelio.mailcastr.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.helper.APIManager;

public class UpdateTrackerNotification extends Job {

    /*VARIABLE*/
    String token;
    String provider;
    boolean tracker_notification;

    public UpdateTrackerNotification(String token, String provider, boolean tracker_notification) {
        super(new Params(1).requireNetwork().persist().addTags("API"));
        this.token = token;
        this.provider = provider;
        this.tracker_notification = tracker_notification;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        updateTrackerNotification(tracker_notification);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    /*UPDATE CONFIG API CALL*/
    public void updateTrackerNotification(boolean enabled) throws Throwable {
        // The response is discarded, so an error status does not fail the job; only a thrown
        // exception does.
        APIManager.ApiCall(token, provider).updateConfig(enabled).execute();
    }
}
