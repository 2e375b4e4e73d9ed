package com.valmelio.mailcastr.apis.requestTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One recipient of a tracked mail, in CreateTrackerData's "tracker_to".
 */
public class To implements Serializable {
    @SerializedName("name")
    String name;

    @SerializedName("email")
    String email;

    public To(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
