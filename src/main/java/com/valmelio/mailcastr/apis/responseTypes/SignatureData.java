/*
 * Reply of getSignatures. The signatures sit in a results list, which is null when the key is
 * missing.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignatureData {
    @SerializedName("results")
    ArrayList<Signature> results;

    public ArrayList<Signature> getResults() {
        return results;
    }
}
