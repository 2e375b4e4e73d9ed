/*
 * Holds one address string as given, without checking its form or whether it is null.
 */
package com.valmelio.mailcastr.mail;

/**
 * One mail address.
 */
public class Address {
    private final String mAddress;

    public Address(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }
}
