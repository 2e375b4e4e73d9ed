package com.valmelio.mailcastr.activity.misc;

import android.content.Context;
import android.view.GestureDetector;

/**
 * The gesture listener IndianActivityCommon sets up for an activity's swipe listener. Nothing in
 * the app listens for swipes, so it reacts to no gesture.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public SwipeGestureDetector(Context context, OnSwipeGestureListener listener) {
    }

    public interface OnSwipeGestureListener {
    }
}
