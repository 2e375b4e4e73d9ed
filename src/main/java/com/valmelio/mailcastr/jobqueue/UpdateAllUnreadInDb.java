/*
 * Resets the unread count of every locally stored tracker to zero through the app's content
 * provider.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.ContentValues;
import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.providers.MailcastrProvider;

public class UpdateAllUnreadInDb extends Job {
    Context context;

    public UpdateAllUnreadInDb(Context context) {
        // It is tagged "DB" and not persisted, so a reset still pending when the process ends is
        // lost.
        super(new Params(1).addTags("DB"));
        this.context=context;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        updateAllUnread();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
    private void updateAllUnread() {
        ContentValues values = new ContentValues();
        values.put("MailUnReadCount", 0);
        // The MailUnReadCount>0 condition leaves rows already at zero untouched, so only rows that
        // change are written. The "0" is bound as a selection argument.
        context.getContentResolver().update(MailcastrProvider.mailcastrUri, values, "MailUnReadCount>? "
                , new String[]{"0"});
    }
}
