/*
 * Wraps one DetailData object, set in the constructor and returned by getData.
 */
package com.valmelio.mailcastr.presenters.events;

import com.valmelio.mailcastr.apis.responseTypes.DetailData;

public class DetailSuccess {

    DetailData data;

    public DetailSuccess(DetailData data) {
        this.data = data;
    }

    public DetailData getData() {
        return this.data;
    }
}
