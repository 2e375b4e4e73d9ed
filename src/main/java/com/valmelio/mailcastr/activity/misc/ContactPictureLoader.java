package com.valmelio.mailcastr.activity.misc;

import android.content.Context;

/**
 * Loads contact pictures. A contact without a picture is drawn on defaultBackgroundColor; 0 means
 * each contact gets a colour of its own.
 */
public class ContactPictureLoader {

    private final Context mContext;
    private final int mDefaultBackgroundColor;

    public ContactPictureLoader(Context context, int defaultBackgroundColor) {
        mContext = context.getApplicationContext();
        mDefaultBackgroundColor = defaultBackgroundColor;
    }
}
