/*
 * Inserts one tracker row, given as ContentValues, through the app's content provider on the job
 * queue's thread instead of the caller's.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.ContentValues;
import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.providers.MailcastrProvider;

public class AddTrackerInDBJob extends Job {
    ContentValues data;
    Context context;

    public AddTrackerInDBJob(Context context, ContentValues contentValues) {
        // It is tagged "DB" like the other local-storage jobs and is not persisted, so the values
        // exist only in memory until the job runs.
        super(new Params(1).addTags("DB"));
        data = contentValues;
        this.context=context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        addTrackerDatas(data);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // An insert that throws is retried, with a delay that grows exponentially from 1000 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void addTrackerDatas(ContentValues contentValues) {
       context.getContentResolver().insert(MailcastrProvider.mailcastrUri, contentValues);
    }
}
