package com.valmelio.mailcastr.apis.requestTypes;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the linked-account request: the address to link and its own token.
 */
public class LinkedAccount {
    @SerializedName("email")
    String email;

    @SerializedName("token")
    String token;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
