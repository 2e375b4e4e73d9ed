/*
 * Request body for setupBilling that carries only the chosen plan id, under the JSON key plan_id.
 */
package com.valmelio.mailcastr.apis.requestTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillingSetup  implements Serializable {
    @SerializedName("plan_id")
    String plan_id;

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }
}
