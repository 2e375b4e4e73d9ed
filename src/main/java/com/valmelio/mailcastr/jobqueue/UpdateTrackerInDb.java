/*
 * Applies the given ContentValues to the local rows of one tracker, matched by MailTag, through
 * the app's content provider.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.ContentValues;
import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.providers.MailcastrProvider;

public class UpdateTrackerInDb extends Job {
    Context context;
    ContentValues values;
    String uuid;

    public UpdateTrackerInDb(Context context, String uuid, ContentValues values) {
        super(new Params(1).addTags("DB"));
        this.context=context;
        this.uuid=uuid;
        this.values=values;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        updateTrackerStatusInDb(uuid,values);
    }
    public void updateTrackerStatusInDb(String uuid,ContentValues values){
        context.getContentResolver().
                update(MailcastrProvider.mailcastrUri, values, "MailTag =?", new String[]{uuid});
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // An update that throws gets no backoff; returning null leaves any rerun decision to the
        // job queue.
        return null;
    }
}
