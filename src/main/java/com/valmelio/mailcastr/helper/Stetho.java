/*
 * init does nothing and getStethoInterceptor returns null, so callers must handle a null
 * interceptor.
 */
package com.valmelio.mailcastr.helper;

import android.content.Context;

import okhttp3.Interceptor;

public class Stetho {
    public static void init(Context context) {
    }

    public static Interceptor getStethoInterceptor() {
        return null;
    }
}
