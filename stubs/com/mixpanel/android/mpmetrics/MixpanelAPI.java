// Stand-in for Mixpanel (com.mixpanel.android.mpmetrics.MixpanelAPI, an analytics service): writes
// what it is given (events, identities, people properties, opt-in/out, reset) to the app's log;
// nothing is sent.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

public class MixpanelAPI {

    private static final String TAG = "Mixpanel";
    private static MixpanelAPI instance;
    private final People people = new People();

    /**
     * Both arguments are ignored and one instance serves the process, whereas Mixpanel keeps a
     * separate instance for each project token.
     */
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        if (instance == null) {
            instance = new MixpanelAPI();
        }
        return instance;
    }

    public void track(String eventName) {
        Log.i(TAG, "track " + eventName);
    }

    public void identify(String distinctId) {
        Log.i(TAG, "identify " + distinctId);
    }

    public void optInTracking() {
        Log.i(TAG, "opt in");
    }

    public void optOutTracking() {
        Log.i(TAG, "opt out");
    }

    public void reset() {
        Log.i(TAG, "reset");
    }

    public People getPeople() {
        return people;
    }

    public class People {
        public void identify(String distinctId) {
            Log.i(TAG, "people identify " + distinctId);
        }

        public void set(String property, Object value) {
            Log.i(TAG, "people set " + property + " = " + value);
        }
    }
}
