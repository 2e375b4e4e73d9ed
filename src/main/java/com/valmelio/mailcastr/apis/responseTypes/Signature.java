/*
 * One signature from getSignatures, with its id and its template text read from the id and
 * template keys.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

public class Signature {
    @SerializedName("id")
    String id;

    public String getId() {
        return id;
    }

    public String getTemplate() {
        return template;
    }

    @SerializedName("template")
    String template;
}
