/*
 * Holds the per-activity setup shared by IndianActivity and IndianListActivity. Its constructor
 * applies the configured language and theme to the activity, so callers create it before
 * super.onCreate. Touch events are passed to a swipe GestureDetector, but only after
 * setupGestureDetector has installed one.
 */
package com.valmelio.mailcastr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.activity.misc.SwipeGestureDetector;

import java.util.Locale;

/**
 * Common Activity code shared by {@link IndianActivity} and {@link IndianListActivity}.
 */
public class IndianActivityCommon {

    private GestureDetector mGestureDetector;

    private Activity mActivity;

    public static IndianActivityCommon newInstance(Activity activity) {
        return new IndianActivityCommon(activity);
    }

    /**
     * An empty or null language falls back to the default locale. A five-character code with an
     * underscore at index 2, such as "pt_BR", becomes Locale("pt", "BR"). Any other code, such as
     * "pt", is used as the language alone.
     */
    public static void setLanguage(Context context, String language) {
        Locale locale = null;
        if (TextUtils.isEmpty(language)) {
            locale = Locale.getDefault();
        } else if (language.length() == 5 && language.charAt(2) == '_') {
            // language is in the form: language_COUNTRY, e.g. "zh_CN".
            locale = new Locale(language.substring(0, 2), language.substring(3));
        } else {
            locale = new Locale(language);
        }
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = context.getResources();
        // The locale is applied to the given context's resources, so later string lookups there
        // use it.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private IndianActivityCommon(Activity activity) {
        mActivity = activity;
        setLanguage(mActivity, AppClass.getK9Language());
        mActivity.setTheme(AppClass.getK9ThemeResourceId());
    }

    public void preDispatchTouchEvent(MotionEvent event) {
        // Until setupGestureDetector is called the detector is null and touch events are simply
        // not inspected.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
    }

    public void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener) {
        // Each call replaces any earlier detector, so only the last listener receives swipes.
        mGestureDetector = new GestureDetector(mActivity, new SwipeGestureDetector(mActivity, listener));
    }
}
