/*
 * Bundles a count, a delete flag and a TrackerData list; the constructor takes them in that order,
 * unlike the sent variant.
 */
package com.valmelio.mailcastr.presenters.events.read;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;

import java.util.ArrayList;

public class ReadTrackerSuccess {
    ArrayList<TrackerData> data;
    Boolean delete;
    int count;

    public ReadTrackerSuccess(int count, Boolean delete,ArrayList<TrackerData> data) {
this.count=count;
this.delete=delete;
this.data=data;
    }
}
