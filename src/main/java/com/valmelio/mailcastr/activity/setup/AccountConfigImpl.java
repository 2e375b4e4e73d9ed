/*
 * Holds the email and provider of an account being set up, writing them to a Parcel and reading
 * them back in the same order.
 */
package com.valmelio.mailcastr.activity.setup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The address being set up and its provider, kept across a recreation of the setup screen.
 */
public class AccountConfigImpl implements Parcelable {
    String email;
    String provider;

    AccountConfigImpl() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, email then provider; changing one
     * order without the other swaps the values.
     */
    private AccountConfigImpl(Parcel in) {
        email = in.readString();
        provider = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(provider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountConfigImpl> CREATOR = new Creator<AccountConfigImpl>() {
        @Override
        public AccountConfigImpl createFromParcel(Parcel in) {
            return new AccountConfigImpl(in);
        }

        @Override
        public AccountConfigImpl[] newArray(int size) {
            return new AccountConfigImpl[size];
        }
    };
}
