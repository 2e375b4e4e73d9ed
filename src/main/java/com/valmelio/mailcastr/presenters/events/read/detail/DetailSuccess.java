package com.valmelio.mailcastr.presenters.events.read.detail;

import com.valmelio.mailcastr.apis.responseTypes.ActivityData;

import java.util.ArrayList;

/**
 * Neither field has a getter, so only package classes can read them.
 */
public class DetailSuccess {
    ArrayList<ActivityData> data;
    String tag;

    public DetailSuccess(ArrayList<ActivityData> data, String tag) {
        this.data = data;
        this.tag = tag;
    }
}
