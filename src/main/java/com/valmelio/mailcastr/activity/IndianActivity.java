/*
 * Base activity that hands locale, theme and swipe-gesture handling to IndianActivityCommon.
 */
package com.valmelio.mailcastr.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.valmelio.mailcastr.activity.misc.SwipeGestureDetector;

public class IndianActivity extends AppCompatActivity {
    private IndianActivityCommon mBase;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is built before super.onCreate, so its locale and theme are set before the
        // activity creates any views.
        mBase = IndianActivityCommon.newInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event first; normal dispatch and its result stay the
        // same.
        mBase.preDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }




    /**
     * Add gesture detection support to {@link #dispatchTouchEvent(MotionEvent)}.
     */
    public void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener) {
        mBase.setupGestureDetector(listener);
    }


}
