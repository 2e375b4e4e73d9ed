// Stand-in for Google sign-in's GoogleSignInResult (a sign-in service): successful when the account
// chooser returned an address. Its ID token is an unsigned JWT: base64url(no padding) of
// {"alg":"none","typ":"JWT"} + "." + base64url of {"email":"<address>"} + "." (empty signature);
// the result extras ("email", "idToken") are described in GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
