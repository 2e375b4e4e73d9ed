package com.valmelio.mailcastr;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * The application: holds the job queue that runs every jobqueue job, the analytics handles and
 * the response codes and keys the rest of the app shares.
 */
public class AppClass extends Application {

    public static final Integer SUCCESS = 200;
    public static final int CREATED = 201;
    public static final int INVALID_DETAILS = 400;
    public static final int NOT_AUTHORIZED = 401;
    public static final int PAYMENT_REQUIRED = 402;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    // The app is too old for the backend: the user is asked to update it.
    public static final int UPDATE = 412;
    public static final int UPGRADE = 426;

    public static final String LOGIN = "LOGIN";
    public static final String DIALOG_ALERT = "DIALOG_ALERT";

    public static MixpanelAPI mixpanel;
    public static FirebaseAnalytics mFirebaseAnalytics;

    private static AppClass instance;
    private JobManager jobManager;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mixpanel = MixpanelAPI.getInstance(this, "mailcastr");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Jobs that requireNetwork() wait until the network is up.
        jobManager = new JobManager(new Configuration.Builder(this)
                .networkUtil(new NetworkUtilImpl(this))
                .build());
    }

    public static AppClass getInstance() {
        return instance;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("mailcastr");
        }
        return mTracker;
    }

    // No screen sets the language, so the device default is used.
    public static String getK9Language() {
        return "";
    }

    public static int getK9ThemeResourceId() {
        return R.style.AppTheme;
    }

    public static boolean useVolumeKeysForListNavigationEnabled() {
        return false;
    }

    public static boolean isColorizeMissingContactPictures() {
        return true;
    }

    /**
     * Push notices are received only while an account is stored.
     */
    public static void setServicesEnabled(Context context) {
        boolean enabled = !Preferences.getPreferences(context).getAccounts().isEmpty();
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, "com.valmelio.mailcastr.fcm.FcmService"),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
