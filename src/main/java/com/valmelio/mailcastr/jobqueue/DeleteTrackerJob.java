/*
 * Deletes a tracker on the server. When the server no longer has it, the job queues
 * DeleteTrackerInDbJob and posts DeleteSuccess with the uuid; any other response posts
 * DeleteFailure. Network exceptions are retried with backoff, so local rows go only after the
 * server answers.
 */
package com.valmelio.mailcastr.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.jobqueue.events.delete.DeleteFailure;
import com.valmelio.mailcastr.jobqueue.events.delete.DeleteSuccess;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class DeleteTrackerJob extends Job {
    String uuid;
    String token;
    String provider;
    int SUCCESS = 0;
    int FAILED = 1;

    public DeleteTrackerJob(String uuid,String token,String provider) {
        super(new Params(1).requireNetwork().persist().addTags("API"));
        this.uuid=uuid;
        this.token=token;
        this.provider=provider;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        deleteTracker(uuid);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    public void deleteTracker(final String uuid) throws Throwable {
        Response<ResponseBody> response= APIManager.ApiCall(token,provider).deleteTracker(uuid).execute();
        if (response.code()==AppClass.SUCCESS)
        {
            // The local delete is queued rather than run here, so DeleteSuccess can reach
            // subscribers before the row is gone.
            AppClass.getInstance().getJobManager().addJobInBackground(new DeleteTrackerInDbJob(getApplicationContext(),uuid));
            EventBus.getDefault().post(new DeleteSuccess(uuid));
        } else if (response.code()==AppClass.NOT_FOUND) {
            AppClass.getInstance().getJobManager().addJobInBackground(new DeleteTrackerInDbJob(getApplicationContext(),uuid));
            EventBus.getDefault().post(new DeleteSuccess(uuid));
        }
        else {
            // The failure event carries no uuid, so subscribers cannot tell from it which delete
            // failed.
            EventBus.getDefault().post(new DeleteFailure());
        }
    }
}
