/*
 * Bundles a total count, a TrackerData list and a delete flag; SentTrackerPresenter fills it after
 * filtering, so the count may differ from the list size.
 */
package com.valmelio.mailcastr.presenters.events.sent;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;

import java.util.ArrayList;

public class SentTrackerSuccess {
    Boolean isDelete;
    ArrayList<TrackerData> data;
    int count;

    public SentTrackerSuccess(int count, ArrayList<TrackerData> data, Boolean isDelete) {
        this.count = count;
        this.data = data;
        this.isDelete = isDelete;
    }
}
