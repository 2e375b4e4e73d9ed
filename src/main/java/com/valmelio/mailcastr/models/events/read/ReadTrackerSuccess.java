/*
 * Event with a ReadTrackerResponse and a boxed Boolean delete flag; isDelete returns that Boolean
 * as given, which is null if null was passed.
 */
package com.valmelio.mailcastr.models.events.read;

import com.valmelio.mailcastr.apis.responseTypes.ReadTrackerResponse;

public class ReadTrackerSuccess {
    ReadTrackerResponse data;
    Boolean delete;

    public ReadTrackerSuccess(ReadTrackerResponse data, Boolean delete) {
        this.data = data;
        this.delete = delete;
    }

    public ReadTrackerResponse getData() {
        return data;
    }

    public Boolean isDelete() {
        return delete;
    }
}
