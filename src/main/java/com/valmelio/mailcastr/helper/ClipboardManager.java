/*
 * Copies plain text to the system clipboard through a lazily created singleton that keeps the
 * application context rather than the caller's.
 */
package com.valmelio.mailcastr.helper;

import android.content.ClipData;
import android.content.Context;

public class ClipboardManager {

    private static ClipboardManager sInstance;
    protected Context mContext;

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored.
     */
    public static ClipboardManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null) {
            sInstance = new ClipboardManager(appContext);
        }
        return sInstance;
    }

    protected ClipboardManager(Context context) {
        mContext = context;
    }

    public void setText(String label, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
