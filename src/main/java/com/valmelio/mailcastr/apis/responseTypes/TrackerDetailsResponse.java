/*
 * Reply of the single-argument getTrackerDetails, wrapping one TrackerData under the data key.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

public class TrackerDetailsResponse {
    @SerializedName("data")
    TrackerData data;

    public TrackerData getData() {
        return data;
    }
}
