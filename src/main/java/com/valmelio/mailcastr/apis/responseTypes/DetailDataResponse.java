/*
 * Paged reply of the tracker data endpoint, holding a count, one page of ActivityData entries and
 * a plan limit.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailDataResponse {

    @SerializedName("count")
    int count;

    @SerializedName("data")
    ArrayList<ActivityData> data;

    @SerializedName("plan_limit")
    int plan_limit;

    /**
     * Lets code build a response without parsing one, taking the same three values that the JSON
     * carries. Note that the argument order, data first, differs from the field order.
     */
    public DetailDataResponse(ArrayList<ActivityData> data, int count, int plan_limit) {
        this.data = data;
        this.count = count;
        this.plan_limit = plan_limit;
    }

    public ArrayList<ActivityData> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public int getPlan_limit() {
        return plan_limit;
    }
}
