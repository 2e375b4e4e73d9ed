// Stand-in for Google Play Services' Auth entry point (Google sign-in, a sign-in service): the sign-in
// API to build a GoogleApiClient with, and GoogleSignInApi, whose account chooser is answered by
// the run or test (see GoogleSignInApi for the result extras and the ID token form).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
