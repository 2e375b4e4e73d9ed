// Stand-in for Google Play Services' ConnectionResult (part of the Google sign-in stand-in): the status
// codes of a Play Services check or connection.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
