/*
 * Event with a SentTrackerResponse and a boxed Boolean delete flag; isDelete hands back that
 * Boolean as given, which may be null.
 */
package com.valmelio.mailcastr.models.events.sent;

import com.valmelio.mailcastr.apis.responseTypes.SentTrackerResponse;

public class SentTrackerSuccess {
    SentTrackerResponse data;
    Boolean delete;

    public SentTrackerSuccess(SentTrackerResponse data, Boolean delete) {
        this.data = data;
        this.delete = delete;
    }

    public SentTrackerResponse getData() {
        return data;
    }

    public Boolean isDelete() {
        return delete;
    }
}
