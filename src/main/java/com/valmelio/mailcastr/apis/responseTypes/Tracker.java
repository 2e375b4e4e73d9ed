/*
 * Totals nested in LoginResponse, a count and a read count, both 0 when the JSON omits them.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

public class Tracker {
    @SerializedName("count")
    int count;

    @SerializedName("read_count")
    int read_count;

    public int getRead_count() {
        return read_count;
    }

    public int getCount() {
        return count;
    }
}
