/*
 * Wraps the response's top-level "user" object; getUser returns null if that key is absent.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

public class UserData {
    @SerializedName("user")
    User user;

    public User getUser() {
        return user;
    }
}
