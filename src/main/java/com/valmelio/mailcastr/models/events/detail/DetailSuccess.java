/*
 * Pairs a DetailDataResponse with a tag, so a receiver can tell which message the answer was
 * requested for.
 */
package com.valmelio.mailcastr.models.events.detail;

import com.valmelio.mailcastr.apis.responseTypes.DetailDataResponse;

public class DetailSuccess {
    DetailDataResponse data;
    String tag;

    public DetailSuccess(DetailDataResponse data, String tag) {
        this.data = data;
        this.tag = tag;
    }

    public DetailDataResponse getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }
}
