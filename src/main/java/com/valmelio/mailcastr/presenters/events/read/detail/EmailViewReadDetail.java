/*
 * Holds one TrackerData plus a tag string; only the data has a getter.
 */
package com.valmelio.mailcastr.presenters.events.read.detail;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;

public class EmailViewReadDetail {
    TrackerData data;

    public EmailViewReadDetail(TrackerData data, String tag) {
        this.data = data;
        this.tag = tag;
    }

    public TrackerData getData() {
        return data;
    }

    String tag;
}
