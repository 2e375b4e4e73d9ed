// Stand-in for Google sign-in's GoogleSignInApi (a sign-in service; nothing is contacted).
//
// getSignInIntent returns an Intent with action "com.google.android.gms.auth.GOOGLE_SIGN_IN" (the
// account chooser). Whoever answers it (in a run, the run itself; in a test, the test) puts into
// the result Intent two String extras:
//   "email"   - the chosen Google address,
//   "idToken" - the account's ID token.
// getSignInResultFromIntent builds the GoogleSignInResult from them: a null Intent gives null, an
// Intent without "email" gives an unsuccessful result.
//
// ID token form (agreed with the backend replacement): an unsigned JWT,
//   base64url(no padding) of {"alg":"none","typ":"JWT"}  + "." +
//   base64url(no padding) of {"email":"<address>"}       + "."   (empty signature)
// e.g. for ann@example.com:
//   eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0.eyJlbWFpbCI6ImFubkBleGFtcGxlLmNvbSJ9.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String email = data.getStringExtra("email");
        return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email, data.getStringExtra("idToken")));
    }
}
