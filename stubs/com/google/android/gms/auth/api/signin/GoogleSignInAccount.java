// Stand-in for Google sign-in's GoogleSignInAccount (a sign-in service): the chosen address and its
// ID token, as the account chooser returned them (see GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
