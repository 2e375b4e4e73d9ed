/*
 * Builds Retrofit service proxies for the app's REST backends. Each proxy is backed by its own
 * OkHttp client, whose interceptor stamps client, provider and auth headers on every request and
 * logs each response. Callers go through the ApiCall methods: ApiCall reuses one service per
 * access token from a static map, while the tracker, contact and billing variants build a fresh
 * service on each call. The main, billing and contact services differ only in base URL, and the
 * tracker service adds a billing token header. removeToken drops a cached entry so the next
 * ApiCall rebuilds it.
 */
package com.valmelio.mailcastr.helper;

import android.text.TextUtils;

import com.valmelio.mailcastr.apis.APIService;
import com.valmelio.mailcastr.apis.APIServiceContact;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIManager {

    /**
     * Base URLs can be overridden with JVM system properties. APIURL and APIURLBILLINGSETUP are
     * computed once when the class loads, so assigning url later does not change them.
     */
    public static String url = System.getProperty("mailcastr.api.url", "https://mailapp.example/");
    public static String APIURL = url + "api/v2.1/";
    public static String APIURLBILLINGSETUP = url + "api/v3/";
    public static String CONTACTAPIURL = System.getProperty("mailcastr.contact.url", "https://contacts-api.example/");
    private static String TAG = "APIManager";

    /**
     * Maps an access token to the service built for it; null and empty tokens are never stored.
     */
    private static Map<String, APIService> serviceMap = new HashMap<>();

    /**
     * On a cache hit the type argument is not used, so the returned service keeps the X-Provider
     * header of the call that first built it for that token. A null or empty token always misses
     * and builds a new service.
     */
    public static APIService ApiCall(String access_token, final String type) {
        if (serviceMap.get(access_token) == null) {
            return getService(access_token, type);
        } else {
            return serviceMap.get(access_token);
        }
    }

    public static APIService ApiCallCreateTracker(String access_token, final String type, final String guid) {
        return getServiceCreateTracker(access_token, type, guid);
    }

    public static APIServiceContact ApiCallContact(String access_token, final String type) {
        return getServiceContact(access_token, type);
    }

    public static APIService ApiCallBillingSetup(String access_token, final String type) {
        return getServiceBillingSetup(access_token, type);
    }

    /**
     * After removal, the next ApiCall with this token builds and caches a new service.
     */
    public static void removeToken(String access_token) {
        serviceMap.remove(access_token);
    }

    /**
     * Builds against APIURL and caches the result under the token unless the token is null or
     * empty; a later call replaces any entry already stored.
     */
    public static APIService getService(String access_token, final String type) {

        APIService service = new Retrofit.Builder()
                .baseUrl(APIURL)
                .addConverterFactory(GsonConverterFactory.create()).client(getClient(access_token, type))
                .build().create(APIService.class);
        if (!TextUtils.isEmpty(access_token))
            serviceMap.put(access_token, service);
        return service;
    }

    /**
     * Not cached, since the guid is fixed into this client's headers.
     */
    public static APIService getServiceCreateTracker(String access_token, final String type, final String guid) {

        return new Retrofit.Builder()
                .baseUrl(APIURL)
                .addConverterFactory(GsonConverterFactory.create()).client(getClientCreateTracker(access_token, type, guid))
                .build().create(APIService.class);
    }

    public static APIService getServiceBillingSetup(String access_token, final String type) {

        // Not cached: the cache serves ApiCall, which expects the default API base URL
        return new Retrofit.Builder()
                .baseUrl(APIURLBILLINGSETUP)
                .addConverterFactory(GsonConverterFactory.create()).client(getClient(access_token, type))
                .build().create(APIService.class);
    }

    public static APIServiceContact getServiceContact(String access_token, final String type) {

        return new Retrofit.Builder()
                .baseUrl(CONTACTAPIURL)
                .addConverterFactory(GsonConverterFactory.create()).client(getClient(access_token, type))
                .build().create(APIServiceContact.class);
    }

    /**
     * Returns a client whose interceptor sets the same headers on every request and hands back a
     * copy of each response, because the body has already been read into memory for logging.
     */
    public static OkHttpClient getClient(final String token, final String type) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        builder.header("Accepts", "application/json");

                        builder.header("X-Client", "android/2.1.54");
                        // A null or empty type falls back to OUTLOOK, so the provider header is
                        // always present.
                        if (TextUtils.isEmpty(type))
                            builder.header("X-Provider", "OUTLOOK");
                        else
                            builder.header("X-Provider", type);

                        // A null token sends no Authorization header, while an empty one still
                        // sends the bare "JWT " prefix.
                        if (token != null) {
                            builder.header("Authorization", "JWT " + token);
                        }
                        Request request = builder.build();
                        Response response = chain.proceed(request);

                        ResponseBody body = response.body();
                        // string() reads the whole body and closes it, so the response is rebuilt
                        // below with a new body holding the same bytes; returning the original
                        // would leave Retrofit's converter nothing to read.
                        String responseBody = body.string();

                        Response newResponse = response.newBuilder().body(ResponseBody.create(body.contentType(), responseBody.getBytes()))
                                .build();
                        Log.d(TAG, responseBody + request.url());
                        // The analytics line carries the URL, status code and message, the
                        // server's X-Request-ID header and the device time zone.
                        Analytics.log(TextUtils.join(" ", new String[]{"Request url: ", request.url().toString(), " Response Code: ", String.valueOf(response.code()), " Response Message: ", response.message(), "X-Request-ID :", response.header("X-Request-ID"), " TimeZone: ",
                                TimeZone.getDefault().toString()}));
                        return newResponse;
                    }
                });
        // The network interceptor is added only when one is available, and it runs after the
        // application interceptor above, so it sees the headers set there.
        if (Stetho.getStethoInterceptor() != null) {
            b.addNetworkInterceptor(Stetho.getStethoInterceptor());
        }

        return b.build();

    }

    /**
     * Identical to getClient except for the X-Billing-Token header below, which is sent only when
     * guid is non-null; logging uses the same format.
     */
    public static OkHttpClient getClientCreateTracker(final String token, final String type, final String guid) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        builder.header("Accepts", "application/json");

                        builder.header("X-Client", "android/2.1.54");
                        if (TextUtils.isEmpty(type))
                            builder.header("X-Provider", "OUTLOOK");
                        else
                            builder.header("X-Provider", type);

                        if (token != null) {
                            builder.header("Authorization", "JWT " + token);
                        }

                        if (guid != null) {
                            builder.header("X-Billing-Token", guid);
                        }
                        Request request = builder.build();
                        Response response = chain.proceed(request);

                        ResponseBody body = response.body();
                        String responseBody = body.string();

                        Response newResponse = response.newBuilder().body(ResponseBody.create(body.contentType(), responseBody.getBytes()))
                                .build();
                        Log.d(TAG, responseBody + request.url());
                        String log = TextUtils.join(" ", new String[]{"Request url: ", request.url().toString(), " Response Code: ", String.valueOf(response.code()), " Response Message: ", response.message(), "X-Request-ID :", response.header("X-Request-ID"), " TimeZone: ",
                                TimeZone.getDefault().toString()});
                        Analytics.log(log);
                        return newResponse;
                    }
                });
        if (Stetho.getStethoInterceptor() != null) {
            b.addNetworkInterceptor(Stetho.getStethoInterceptor());
        }

        return b.build();

    }
}
