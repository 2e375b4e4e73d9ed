/*
 * Pairs a list of ActivityData with its tag string; both are set once in the constructor and
 * exposed through getters.
 */
package com.valmelio.mailcastr.presenters.events.read.detail;

import com.valmelio.mailcastr.apis.responseTypes.ActivityData;

import java.util.ArrayList;

/**
 * The opens of the tracker with this tag.
 */
public class DetailSuccess {
    ArrayList<ActivityData> data;
    String tag;

    public DetailSuccess(ArrayList<ActivityData> data, String tag) {
        this.data = data;
        this.tag = tag;
    }

    public ArrayList<ActivityData> getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }
}
