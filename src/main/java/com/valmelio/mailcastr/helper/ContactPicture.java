/*
 * Builds a contact picture loader with a fallback background color: 0 when missing pictures are
 * colorized, otherwise the color resolved from the theme's default contact picture attribute.
 */
package com.valmelio.mailcastr.helper;

import android.content.Context;
import android.util.TypedValue;

import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.misc.ContactPictureLoader;

public class ContactPicture {

    public static ContactPictureLoader getContactPictureLoader(Context context) {
        int color = 0;

        if (!AppClass.isColorizeMissingContactPictures()) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.contact_picture_background_default, tv, true);
            color = tv.data;
        }

        return new ContactPictureLoader(context, color);
    }
}
