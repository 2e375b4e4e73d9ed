/*
 * Carries a list of ActivityData with a db flag, a tag, an offset and a count, all fixed at
 * construction and read back through getters.
 */
package com.valmelio.mailcastr.presenters.events;

import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.apis.responseTypes.DetailDataResponse;

import java.util.ArrayList;

public class SeeAllSuccess {
    ArrayList<ActivityData> data;
    Boolean db;
    String tag;
    int offset;
    int count;

    public SeeAllSuccess(ArrayList<ActivityData> data, Boolean db, String tag, int offset, int count) {
        this.data = data;
        this.db = db;
        this.tag = tag;
        this.offset = offset;
        this.count = count;
    }

    /**
     * Takes the list out of the DetailDataResponse and delegates, so both constructors set the
     * same five fields.
     */
    public SeeAllSuccess(DetailDataResponse response, Boolean db, String tag, int offset, int count) {
        this(response.getData(), db, tag, offset, count);
    }

    public ArrayList<ActivityData> getData() {
        return data;
    }

    public Boolean getDb() {
        return db;
    }

    public String getTag() {
        return tag;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }
}
