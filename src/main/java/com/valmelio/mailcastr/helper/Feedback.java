/*
 * Shows a long-duration message, as a Snackbar on the given view or as a Toast on the context.
 */
package com.valmelio.mailcastr.helper;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class Feedback {
    
    public static void show(Context context, View rootView,
				    String message) {
	    // A null view falls back to the Toast, so callers without a layout still see the message.
	    if (rootView != null) {
		    showSnackbar(rootView, message);
	    } else {
		    showToast(context, message);
	    }
    }
    
    public static void showToast(Context context, String message) {
	    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    
    public static void showSnackbar(View rootView, String message) {
	    Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
    }
    
}
