/*
 * Carries a TrackerData list, passed in through the constructor, as the event's only payload.
 */
package com.valmelio.mailcastr.presenters.events.read;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;

import java.util.ArrayList;

public class DbReadTrackerSuccess {
    ArrayList<TrackerData> data;

    public DbReadTrackerSuccess(ArrayList<TrackerData> data) {
        this.data=data;
    }
}
