/*
 * Reads a tracker's stored activity records and delivers them on the default EventBus. Depending
 * on seeAll, they go out as DetailSuccess for the detail view or as SeeAllSuccess for the full
 * list. The read runs on the queue thread and is not persisted.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.apis.responseTypes.DetailDataResponse;
import com.valmelio.mailcastr.database.DBMailCastr;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.models.events.detail.DetailSuccess;
import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GetActivityFromDbJob extends Job {
    String uuid,limit;
    Context context;
    DBMailCastr dbMailCastr;
    Boolean seeAll;
    String TAG="GetActivityFromDbJob";
    /**
     * seeAll must be non-null, because negating it in getAllActivitiesFromDb unboxes it.
     */
    public GetActivityFromDbJob(Context context,String uuid,String limit,Boolean seeAll) {
        super(new Params(1).addTags("DB"));
        this.uuid=uuid;
        this.limit=limit;
        this.context=context;
        this.seeAll=seeAll;
        dbMailCastr= DBMailCastr.getInstance(context);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        getAllActivitiesFromDb(uuid,limit,seeAll);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void getAllActivitiesFromDb(String uuid,String limit,Boolean seeAll) {
        ArrayList<ActivityData> activityData =dbMailCastr.getAllActivities(uuid,limit);
        // An empty result posts no event, so a subscriber hears nothing rather than receiving an
        // empty list.
        if (activityData.size()>0)
        {
            Log.d(TAG, "getAllActivitiesFromDb: "+activityData.size());
            if (!seeAll)
                EventBus.getDefault().post(new DetailSuccess(new DetailDataResponse(activityData,activityData.size(),0),uuid));
             else
                EventBus.getDefault().post(new SeeAllSuccess(new DetailDataResponse(activityData,activityData.size(),0),true,uuid,0,activityData.size()));
        }
    }
}
