/*
 * Event wrapping a ReadTrackerResponse, which subscribers read through getData.
 */
package com.valmelio.mailcastr.jobqueue.events.read;

import com.valmelio.mailcastr.apis.responseTypes.ReadTrackerResponse;

public class DbTrackerSuccess {

    ReadTrackerResponse data;

    public ReadTrackerResponse getData() {
        return data;
    }
}
