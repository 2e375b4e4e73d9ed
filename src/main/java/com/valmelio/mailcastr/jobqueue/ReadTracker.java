/*
 * Sends a tracker's read state to the server and reports the result on the default EventBus as
 * UnreadUpdateSuccess or UnreadUpdateFailure. The job is persisted, waits for network and is
 * tagged "API".
 */
package com.valmelio.mailcastr.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.jobqueue.events.unreadupdate.UnreadUpdateFailure;
import com.valmelio.mailcastr.jobqueue.events.unreadupdate.UnreadUpdateSuccess;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class ReadTracker extends Job {
    String tag,read,token,provider;

    /**
     * The parameter order is tag, read, token, provider. Both tag and read are strings passed
     * unchanged to updateTrackerRead.
     */
    public ReadTracker(String tag,String read,String token,String provider) {
        super(new Params(1).requireNetwork().persist().addTags("API"));
        this.read=read;
        this.tag=tag;
        this.token=token;
        this.provider=provider;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        updateTrackerRead(tag,read);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void updateTrackerRead(String tag,String read) throws Throwable {
        Response<?> response= APIManager.ApiCall(token,provider).updateTrackerRead(tag,read).execute();
        // Only the exact SUCCESS code counts. Any other status posts the failure event and is not
        // retried, since it does not throw.
        if (response.code()==AppClass.SUCCESS){
            EventBus.getDefault().post(new UnreadUpdateSuccess());
        }else {
            EventBus.getDefault().post(new UnreadUpdateFailure());
        }
    }
}
