/*
 * Writes diagnostic log lines to logcat and a CSV file, and keeps the analytics services in step
 * with the signed-in account and the current screen. Each log call builds a map of app and device
 * fields, attaches the logger's disk and logcat adapters, writes, and removes them again. setUser
 * resets earlier identities before setting the account id on each service, and
 * setGoogleAnalyticsName reports one screen name to all of them.
 */
package com.valmelio.mailcastr.helper;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.valmelio.mailcastr.AppClass;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    static String IDENTIFIER = "IDENTIFIER";

    /** Built once: each build starts a file-writer thread of its own. */
    static CsvFormatStrategy formatStrategy = CsvFormatStrategy.newBuilder()
            .tag("Mailcastr 2.1.54")
            .build();

    public static void log(String log) {
        log(null, log);
    }

    /**
     * When identifier is null or empty, the IDENTIFIER key is left out of the map.
     */
    public static void log(String identifier, String log) {
        Map<String, String> events = new HashMap<>();
        if (!TextUtils.isEmpty(identifier))
            events.put(IDENTIFIER, identifier);
        String model = Build.MODEL;
        String deviceInfo = Build.VERSION.RELEASE + "   " + Build.VERSION.SDK_INT;
        events.put("version code", "739");
        events.put("version name", "2.1.54");
        events.put("device_name", model);
        events.put("device_version", deviceInfo);
        events.put("data", log);
        // Adapters are added per call and cleared after it. Without the clear they would pile up:
        // by the third call, each line would be written three times to each sink.
        Logger.addLogAdapter(new DiskLogAdapter(formatStrategy));
        Logger.addLogAdapter(new AndroidLogAdapter());

        // A failure inside the write is swallowed, so callers such as the network interceptor are
        // not interrupted by it.
        try {
            Logger.d(events);
        } catch (Throwable ignored) {
        }
        Logger.clearLogAdapters();

    }

    /**
     * Takes the same fields as the string overload but has no data entry; the map and the
     * throwable are written as two separate entries.
     */
    public static void log(String identifier, Throwable throwable) {
        Map<String, String> events = new HashMap<>();
        if (!TextUtils.isEmpty(identifier))
            events.put(IDENTIFIER, identifier);
        String model = Build.MODEL;
        String deviceInfo = Build.VERSION.RELEASE + "   " + Build.VERSION.SDK_INT;
        events.put("version code", "739");
        events.put("version name", "2.1.54");
        events.put("device_name", model);
        events.put("device_version", deviceInfo);
        Logger.addLogAdapter(new DiskLogAdapter(formatStrategy));
        Logger.addLogAdapter(new AndroidLogAdapter());

        try {
            Logger.d(events);
            Logger.d(throwable);
        } catch (Throwable ignored) {
        }
        Logger.clearLogAdapters();

    }

    /**
     * Amplitude, Mixpanel and Firebase identities and the Amplitude device id are reset first, so
     * those services start the new account from a cleared state.
     */
    public static void setUser(String accountEmail, String accountId, String accountName, String accountLocale) {
        clearAnalyticsUsers();
        //Amplitude
        Amplitude.getInstance().setUserId(accountId);

        //Crashlytics
        Crashlytics.setUserIdentifier(accountId);
        Crashlytics.setUserEmail(accountId);
        Crashlytics.setUserName(accountName);

        //Google Analytics
        AppClass.getInstance().getDefaultTracker().set("&uid", accountId);

        //Firebase Analytics
        AppClass.mFirebaseAnalytics.setUserId(accountId);

        // Mixpanel tracking is opted in only for the locale "us", compared ignoring case; any
        // other, null or empty locale opts out.
        if (!TextUtils.isEmpty(accountLocale) && accountLocale.equalsIgnoreCase("us")) {
            AppClass.mixpanel.optInTracking();
            AppClass.mixpanel.identify(accountId);
            // The people profile is set only when accountEmail is non-null and does not end with
            // "@gmail.com".
            if (accountEmail != null && !accountEmail.endsWith("@gmail.com")) {
                AppClass.mixpanel.getPeople().identify(accountId);
                AppClass.mixpanel.getPeople().set("$email", accountEmail);
                AppClass.mixpanel.getPeople().set("$name", accountName);
                AppClass.mixpanel.getPeople().set("identifier", accountId);

            }

        } else {
            AppClass.mixpanel.optOutTracking();
        }


    }

    public static void clearAnalyticsUsers() {
        Amplitude.getInstance().setUserId(null);
        Amplitude.getInstance().regenerateDeviceId();
        AppClass.mixpanel.reset();
        AppClass.mFirebaseAnalytics.resetAnalyticsData();

    }

    /**
     * The name is sent as a screen view, a tracked event and a crash-log breadcrumb, and to
     * Firebase as the content_type of an event whose name is fixed.
     */
    public static void setGoogleAnalyticsName(String name) {
        log(name);
        Tracker mTracker = AppClass.getInstance().getDefaultTracker();
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppClass.mixpanel.track(name);
        Amplitude.getInstance().logEvent(name);
        //Crashlytics
        Crashlytics.log(name);
        Bundle bundle = new Bundle();
        bundle.putString("content_type", name);
        AppClass.mFirebaseAnalytics.logEvent("Mailcastr", bundle);
    }

    public static void logJson(String key, String json, String filename) {
    }

}
