/*
 * Turns an HTML string into styled Spanned text for Android views.
 */
package com.valmelio.mailcastr.helper;

import android.text.Html;
import android.text.Spanned;

public class HtmlConverter {
    public static Spanned htmlToSpanned(String html) {
        return Html.fromHtml(html);
    }
}
