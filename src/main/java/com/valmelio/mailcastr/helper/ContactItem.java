package com.valmelio.mailcastr.helper;

import java.io.Serializable;
import java.util.List;

/**
 * Contact item that represents a contact via name and list of email addresses.
 */
public class ContactItem implements Serializable {
    //display name of the contact
    public String displayName;
    //list of email addresses of the contact
    public List<String> emailAddresses;
}
