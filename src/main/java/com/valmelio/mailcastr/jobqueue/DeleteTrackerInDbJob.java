/*
 * Deletes the local rows of one tracker, matched by MailTag, through the app's content provider.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.providers.MailcastrProvider;

public class DeleteTrackerInDbJob extends Job {
    String uuid;
    Context context;

    public DeleteTrackerInDbJob(Context context,String uuid) {
        super(new Params(1).addTags("DB"));
        this.uuid=uuid;
        this.context=context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        deleteTrackerInDb(uuid);
        }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
    public void deleteTrackerInDb(String uuid) {
           context.getContentResolver().
                delete(MailcastrProvider.mailcastrUri, "MailTag =?", new String[]{uuid});

    }
}
