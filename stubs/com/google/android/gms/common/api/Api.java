// Stand-in for Google Play Services' Api (part of the Google sign-in stand-in): names an API a
// GoogleApiClient is built with, e.g. Auth.GOOGLE_SIGN_IN_API with its options type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
