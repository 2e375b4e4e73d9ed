/*
 * Event carrying one TrackerData, stored and handed back unchanged by getData.
 */
package com.valmelio.mailcastr.models.events;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;

public class EmailViewReadDetail {
    TrackerData data;

    public EmailViewReadDetail(TrackerData data) {
        this.data = data;
    }

    public TrackerData getData() {
        return data;
    }
}
