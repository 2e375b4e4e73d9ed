/*
 * Carries the filtered, newest-first sent tracker list that SentTrackerPresenter posts for
 * database results.
 */
package com.valmelio.mailcastr.presenters.events.sent;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;

import java.util.ArrayList;

public class DbSentTrackerSuccess {
    ArrayList<TrackerData> data;

    public DbSentTrackerSuccess(ArrayList<TrackerData> data) {
        this.data = data;
    }
}
