/*
 * Event carrying a SentTrackerResponse; unlike SentTrackerSuccess, it has no delete flag.
 */
package com.valmelio.mailcastr.models.events.sent;

import com.valmelio.mailcastr.apis.responseTypes.SentTrackerResponse;

public class DBSentTrackerSuccess {
    SentTrackerResponse data;

    public DBSentTrackerSuccess(SentTrackerResponse data) {
        this.data = data;
    }

    public SentTrackerResponse getData() {
        return data;
    }
}
