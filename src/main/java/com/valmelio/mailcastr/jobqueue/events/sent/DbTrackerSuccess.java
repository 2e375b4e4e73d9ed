/*
 * Event wrapping a SentTrackerResponse; it shares its simple name with the read package's class.
 */
package com.valmelio.mailcastr.jobqueue.events.sent;

import com.valmelio.mailcastr.apis.responseTypes.SentTrackerResponse;

public class DbTrackerSuccess {

    SentTrackerResponse data;

    public SentTrackerResponse getData() {
        return data;
    }
}
