package com.valmelio.mailcastr.apis.requestTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One address-book contact in ContactsData's "data": its name and addresses.
 */
public class Contact implements Serializable {
    @SerializedName("name")
    String name;

    @SerializedName("emails")
    List<String> emails;

    public Contact(String name, List<String> emails) {
        this.name = name;
        this.emails = emails;
    }
}
