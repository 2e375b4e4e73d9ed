/*
 * All four constructors forward unchanged to the matching EditTextPreference constructor. The
 * subclass only changes the step where the preference prepares its dialog's AlertDialog.Builder.
 */
package com.valmelio.mailcastr.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.valmelio.mailcastr.R;

/**
 * A wrapper class for the EditTextPreference that applies the app theme to
 * its dialog.
 */
public class IndianMailEditTextPreference extends EditTextPreference {
    public IndianMailEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public IndianMailEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
    }
    
    public IndianMailEditTextPreference(Context context, AttributeSet attrs) {
	super(context, attrs);
    }
    
    public IndianMailEditTextPreference(Context context) {
	super(context);
    }
    
    /**
     * Runs each time the preference builds its dialog, before that dialog is created.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	// The theme is set on the builder's context before the superclass call fills the builder, so
	// the dialog content it creates afterwards is styled with Theme_IndianMail.
	builder.getContext().setTheme(R.style.Theme_IndianMail);
	super.onPrepareDialogBuilder(builder);
    }
}
