/*
 * Clears the tracker data behind the app's content provider with one delete that has no selection.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.database.DBMailCastr;
import com.valmelio.mailcastr.providers.MailcastrProvider;

public class DeletDatabaseDataJob extends Job {
    DBMailCastr dbMailCastr;
    Context context;

    public DeletDatabaseDataJob(Context context) {
        // It has no tag and no network requirement, so it runs as soon as the queue allows and is
        // not reachable through the "DB" tag.
        super(new Params(1));
        this.context=context;
        dbMailCastr= DBMailCastr.getInstance(context);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        deleteDbData();
    }
    private void deleteDbData() {
        // A null selection with null arguments targets every row at mailcastrUri, not a single
        // tracker.
        context.getContentResolver().
                delete(MailcastrProvider.mailcastrUri, null, null);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Returning null gives no backoff and leaves any rerun decision to the job queue.
        return null;
    }
}
