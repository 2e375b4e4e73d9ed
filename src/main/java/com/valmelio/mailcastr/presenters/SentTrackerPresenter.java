/*
 * Sits between the tracker model and the UI through the default EventBus: list requests go
 * straight to the model, and model or job-queue events come back to the @Subscribe handlers here.
 * Each handler reposts a presenter-layer event with the same meaning, so subscribers get presenter
 * types rather than the model's own. Success handlers first pass the tracker list through
 * getTrackerArray, which keeps only entries whose sent value is 1 and orders them newest first.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.interfaces.views.SentView;
import com.valmelio.mailcastr.jobqueue.events.sent.DbTrackerSuccess;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.jobqueue.events.delete.DeleteFailure;
import com.valmelio.mailcastr.models.events.delete.DeleteSuccess;
import com.valmelio.mailcastr.models.events.sent.DBSentTrackerSuccess;
import com.valmelio.mailcastr.models.events.sent.SentTrackerFailure;
import com.valmelio.mailcastr.models.events.sent.SentTrackerForbidden;
import com.valmelio.mailcastr.models.events.sent.SentTrackerSuccess;
import com.valmelio.mailcastr.presenters.events.sent.DbSentTrackerSuccess;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import solid.stream.Stream;

public class SentTrackerPresenter {
    SentView view;
    TrackerModelImpl model;
    String TAG = "SentTrackerPresenter";

    public SentTrackerPresenter(SentView view, TrackerModelImpl model) {
        this.view = view;
        this.model = model;
        // Registering here is what lets the handlers below receive posts; until this runs they
        // receive nothing.
        EventBus.getDefault().register(this);
    }

    public void getSentTrackerList(int offset, String min, String max, Boolean refresh) {
        model.getSentTrackerList(offset, min, max, refresh);
    }

    @Subscribe
    public void onEvent(DeleteSuccess success) {
        // The fully qualified name is needed because the simple name DeleteSuccess already refers
        // to the imported model event.
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.sent.delete.DeleteSuccess());
    }

    @Subscribe
    public void onEvent(DeleteFailure failure) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.sent.delete.DeleteFailure());
    }

    @Subscribe
    public void onEvent(SentTrackerSuccess success) {

       ArrayList<TrackerData> data = getTrackerArray(success.getData().getData());
        Log.d(TAG,"fromDb"+data.size());
        // The count comes from the raw response, so it can differ from data.size() after
        // filtering.
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.sent.SentTrackerSuccess(success.getData().getCount(), data, success.isDelete()));
    }
    @Subscribe
    public void onEvent(DbTrackerSuccess success) {
        ArrayList<TrackerData> data = getTrackerArray(success.getData().getData());
        // Both database events, this one from the job queue and the next one from the model, end
        // up as the same presenter event.
        EventBus.getDefault().post(new DbSentTrackerSuccess(data));
    }
    @Subscribe
    public void onEvent(DBSentTrackerSuccess success) {

        ArrayList<TrackerData> data = getTrackerArray(success.getData().getData());
        EventBus.getDefault().post(new DbSentTrackerSuccess(data));
    }



    @Subscribe
    public void onEvent(SentTrackerFailure failure) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.sent.SentTrackerFailure());
    }
    @Subscribe
    public void onEvent(SentTrackerForbidden forbidden) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.sent.SentTrackerForbidden());
    }

    // only sent trackers, newest first
    public Iterator getFilteredDatas(ArrayList<TrackerData> originalData) {
        // The comparator sorts created_at ascending and reverse then flips the order, so values a,
        // b, c come out as c, b, a.
        return Stream.stream(originalData).filter((TrackerData x) -> sentTrackerElements(x)).sort((o1, o2) -> {
            return o1.getCreated_at().compareTo(o2.getCreated_at());
        }).reverse().iterator();
    }

    public boolean sentTrackerElements(TrackerData trackerData) {
        return trackerData.getSent() == 1;
    }

    public ArrayList<TrackerData> getTrackerArray(ArrayList<TrackerData> originalData) {
        Iterator iterator = getFilteredDatas(originalData);
        ArrayList<TrackerData> data = new ArrayList<>();
        // Drains the raw iterator into a new list, so an empty input or one with no sent entries
        // gives an empty list.
        while (iterator.hasNext())
            data.add((TrackerData) iterator.next());
        return data;
    }

}
