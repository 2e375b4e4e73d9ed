package com.valmelio.mailcastr.activity.misc;

import android.content.Context;

/**
 * The contact picture loader ContactPicture builds. defaultBackgroundColor is the background for
 * contacts without a picture (0: a colour per contact); no caller loads a picture yet, so it holds
 * nothing.
 */
public class ContactPictureLoader {

    public ContactPictureLoader(Context context, int defaultBackgroundColor) {
    }
}
