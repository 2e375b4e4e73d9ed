/*
 * Event carrying one DetailData, returned unchanged to whoever reads getData.
 */
package com.valmelio.mailcastr.models.events;

import com.valmelio.mailcastr.apis.responseTypes.DetailData;

public class DetailSuccess {
    DetailData data;

    public DetailSuccess(DetailData data) {
        this.data = data;
    }

    public DetailData getData() {
        return data;
    }
}
