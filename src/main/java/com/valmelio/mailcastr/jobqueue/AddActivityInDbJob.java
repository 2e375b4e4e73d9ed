/*
 * Stores a tracker's activity records in the local database as a background job. The constructor
 * keeps the list and the tracker id, and onRun passes both to DBMailCastr.addActivities.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.database.DBMailCastr;

import java.util.ArrayList;

public class AddActivityInDbJob extends Job {
    ArrayList<ActivityData> data;
    String uuid;
    DBMailCastr dbMailCastr;
    Context context;

    public AddActivityInDbJob(Context context,ArrayList<ActivityData> activityDatas,String uuid) {
        // Priority 1 with the "DB" tag groups this job with the other local-database jobs. It is
        // not persisted, so a pending insert lasts only as long as the process.
        super(new Params(1).addTags("DB"));
        data = activityDatas;
        this.uuid = uuid;
        this.context=context;
        dbMailCastr= DBMailCastr.getInstance(context);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        addActivityDatasToDb(data,uuid);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception from addActivities reruns the job after a delay that grows exponentially
        // from a 1000 ms base.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void addActivityDatasToDb(ArrayList<ActivityData> activityData,String uuid) throws Throwable {
        dbMailCastr.addActivities(activityData,uuid);
    }
}
