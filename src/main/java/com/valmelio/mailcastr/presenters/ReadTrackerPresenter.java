/*
 * Loads the list of read trackers through the tracker model and turns the model's results into
 * presenter events on the default EventBus, to which the constructor subscribes this instance. The
 * fresh result and the cached database result both pass through getTrackerArray, which keeps only
 * trackers that have been read and orders them by last read date, newest first. Delete, failure,
 * forbidden and update events are re-posted as their presenter counterparts without payload.
 */
package com.valmelio.mailcastr.presenters;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.interfaces.views.ReadView;
import com.valmelio.mailcastr.jobqueue.events.read.DbTrackerSuccess;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.models.events.ShowUpdate;
import com.valmelio.mailcastr.jobqueue.events.delete.DeleteFailure;
import com.valmelio.mailcastr.models.events.delete.DeleteSuccess;
import com.valmelio.mailcastr.models.events.read.ReadTrackerFailure;
import com.valmelio.mailcastr.models.events.read.ReadTrackerForbidden;
import com.valmelio.mailcastr.models.events.read.ReadTrackerSuccess;
import com.valmelio.mailcastr.presenters.events.read.DbReadTrackerSuccess;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import solid.stream.Stream;

public class ReadTrackerPresenter {
    ReadView view;
    TrackerModelImpl model;
    String TAG = "ReadTrackerPresenter";

    public ReadTrackerPresenter(ReadView view, TrackerModelImpl model) {
        this.view = view;
        this.model = model;
        EventBus.getDefault().register(this);
    }

    public void getReadTrackerList(int offset, String min, String max, Boolean refresh) {
        model.getReadTrackerList(offset, min, max, refresh);
    }

    public void updateTrackerStatus(String id, String status) {
        model.updateTrackerStatus(id, status);
    }

    @Subscribe
    public void onEvent (DeleteSuccess event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.delete.DeleteSuccess());
    }

    @Subscribe
    public void onEvent (DeleteFailure event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.delete.DeleteFailure());
    }

    @Subscribe
    public void onEvent(ReadTrackerSuccess event) {
        ArrayList<TrackerData> datas = getTrackerArray(event.getData().getData());
        // The count comes from the unfiltered response, so it can exceed the size of the filtered
        // list.
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.ReadTrackerSuccess(event.getData().getCount(), event.isDelete(), datas));
    }
    @Subscribe
    public void onEvent(ReadTrackerFailure event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.ReadTrackerFailure());
    }
    @Subscribe
    public void onEvent(ReadTrackerForbidden event) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.read.ReadTrackerForbidden());
    }
    @Subscribe
    public void onEvent(DbTrackerSuccess event) {
        ArrayList<TrackerData> cachedDatas = getTrackerArray(event.getData().getData());
        EventBus.getDefault().post(new DbReadTrackerSuccess(cachedDatas));
    }

    // Read trackers only, newest read date first
    public Iterator getFilteredDatas(ArrayList<TrackerData> datas) {
        // Trackers that fail readTrackerElements are dropped before sorting. The sort is ascending
        // by last read date and is then reversed, so dates d1 < d2 < d3 come out as d3, d2, d1.
        return Stream.stream(datas).filter((a) -> readTrackerElements(a)).sort((a, b) -> a.getLast_read_date().compareTo(b.getLast_read_date())).reverse().iterator();
    }

    public ArrayList<TrackerData> getTrackerArray(ArrayList<TrackerData> dataArray) {
        // Copies the iterator into a new list, casting each element back to TrackerData; an empty
        // input yields an empty list.
        Iterator iterator = getFilteredDatas(dataArray);
        ArrayList<TrackerData> filteredDatas = new ArrayList<>();
        while(iterator.hasNext()){
            filteredDatas.add((TrackerData) iterator.next());
        }
        return filteredDatas;
    }

    public boolean readTrackerElements(TrackerData trackerData) {
        // Both conditions are required: a tracker with read_count 3 and read 1 is kept, while
        // read_count 0, or any read value other than 1, drops it.
        return trackerData.getRead_count() > 0 && trackerData.getRead() == 1;
    }


    @Subscribe
    public void onEvent(ShowUpdate update){
        EventBus.getDefault().post(new com.valmelio.mailcastr.activity.events.ShowUpdate());
    }
}
