package com.valmelio.mailcastr.activity.misc;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells a listener of horizontal flings: fast enough, and far more sideways than up or down.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MAX_OFF_PATH_DIP = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY_DIP = 325;

    private final OnSwipeGestureListener mListener;
    private final int mMinVelocity;
    private final int mMaxOffPath;

    public SwipeGestureDetector(Context context, OnSwipeGestureListener listener) {
        mListener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        mMinVelocity = (int) (SWIPE_THRESHOLD_VELOCITY_DIP * density + 0.5f);
        mMaxOffPath = (int) (SWIPE_MAX_OFF_PATH_DIP * density + 0.5f);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float deltaX = e2.getX() - e1.getX();
        float deltaY = e2.getY() - e1.getY();
        // Sideways distance must be at least four times the distance up or down.
        float minDistance = Math.abs(deltaY * 4);
        if (Math.abs(deltaY) > mMaxOffPath || Math.abs(velocityX) < mMinVelocity) {
            return false;
        }
        if (deltaX < -minDistance) {
            mListener.onSwipeRightToLeft(e1, e2);
        } else if (deltaX > minDistance) {
            mListener.onSwipeLeftToRight(e1, e2);
        }
        return false;
    }

    public interface OnSwipeGestureListener {
        void onSwipeRightToLeft(MotionEvent e1, MotionEvent e2);

        void onSwipeLeftToRight(MotionEvent e1, MotionEvent e2);
    }
}
