/*
 * Holds a max count and a plan status string read from max_count and plan_status. There are no
 * setters, so the values come only from parsing.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

public class DetailData {

    @SerializedName("max_count")
    int max_count;

    @SerializedName("plan_status")
    String plan_status;

    public int getMax_count() {
        return max_count;
    }

    public String getPlan_status() {
        return plan_status;
    }
}
