package com.valmelio.mailcastr.helper;

import android.text.Html;
import android.text.Spanned;

public class HtmlConverter {
    public static Spanned htmlToSpanned(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
