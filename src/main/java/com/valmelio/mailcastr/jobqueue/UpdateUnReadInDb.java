/*
 * Local job that applies a set of column values to every row of the app's content provider whose
 * MailTag matches the given id. It needs no network and is not persisted, so a queued update is
 * lost if the process dies before it runs. onRun issues one ContentResolver update and posts no
 * event.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.ContentValues;
import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.providers.MailcastrProvider;

public class UpdateUnReadInDb extends Job {

    /*VARIABLES*/
    Context context;
    String uuid;
    private ContentValues values;

    public UpdateUnReadInDb(String uuid, Context context, ContentValues values) {
        super(new Params(1).addTags(""));
        this.uuid = uuid;
        this.context = context;
        this.values = values;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        updateTrackerUnreadInDb(uuid, values);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    /*UPDATE TRACKER ROWS WITH THE GIVEN MAIL TAG*/
    public void updateTrackerUnreadInDb(String uuid, ContentValues values){
        // Zero matching rows is not an error here.
        context.getContentResolver().update(MailcastrProvider.mailcastrUri, values,
                "MailTag=? ", new String[]{uuid});
    }


}
