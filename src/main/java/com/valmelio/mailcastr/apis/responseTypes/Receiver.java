/*
 * Gson fills both fields from the "name" and "email" JSON keys, for example the MailReceiver array
 * that MessageListFragment parses from a tracker row.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One recipient of a tracked mail.
 */
public class Receiver implements Serializable {
    @SerializedName("name")
    String name;

    @SerializedName("email")
    String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
