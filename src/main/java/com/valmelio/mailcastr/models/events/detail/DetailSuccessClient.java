/*
 * Has the same fields as detail.DetailSuccess but is a separate class, so handlers of one event
 * type never receive the other.
 */
package com.valmelio.mailcastr.models.events.detail;

import com.valmelio.mailcastr.apis.responseTypes.DetailDataResponse;

public class DetailSuccessClient {
    DetailDataResponse data;
    String tag;

    public DetailSuccessClient(DetailDataResponse data, String tag) {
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
