/*
 * Request body for the contact upload endpoints that pairs a user value with a list of Contact
 * entries under data. Both are filled through setters before sending.
 */
package com.valmelio.mailcastr.apis.requestTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContactsData implements Serializable {
    @SerializedName("user")
    String user;
    @SerializedName("data")
    List<Contact> data;

    public void setUser(String user) {
        this.user = user;
    }

    public void setData(List<Contact> data) {
        this.data = data;
    }

}
