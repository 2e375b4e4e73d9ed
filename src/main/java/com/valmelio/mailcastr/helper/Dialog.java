/*
 * A fluent Builder records a title, a message, up to three button labels with their click
 * listeners, and a cancel flag, then shows a BaseDialog built from them. Each show call copies the
 * strings into a Bundle under the static key names, passes that Bundle and the three listeners to
 * BaseDialog.newInstance, applies the cancel flag and shows the dialog on the given
 * FragmentManager.
 */
package com.valmelio.mailcastr.helper;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class Dialog {
    public static class Builder {
	
	private String title ;
	private String message ;
	private String positiveText ;
	private BaseDialog.OnClickListener positiveListener ;
	private String neutralText ;
	private BaseDialog.OnClickListener neutralListener ;
	private String negativeText ;
	private BaseDialog.OnClickListener negativeListener ;

	/**
	 * Defaults to false, so a dialog shown without setCancelable(true) cannot be dismissed by back
	 * press or an outside touch and must be closed through a button.
	 */
	private boolean cancelable = false ;

	public Builder setTitle(String title) {
	    this.title = title ;
	    return this ;
	}

	public Builder setMessage(String message) {
	    this.message = message ;
	    return this ;
	}

	public Builder setCancelable(boolean cancelable) {
	    this.cancelable = cancelable ;
	    return this ;
	}

	/**
	 * Label and listener are stored as a pair, and calling this again replaces both; a button that
	 * is never set leaves a null label in the Bundle.
	 */
	public Builder setPositiveButton(String text, BaseDialog.OnClickListener listener) {
	    positiveText = text ;
	    positiveListener = listener ;
	    return this ;
	}

	public Builder setNegativeButton(String text, BaseDialog.OnClickListener listener) {
	    negativeText = text ;
	    negativeListener = listener ;
	    return this ;
	}

	public Builder setNeutralButton(String text, BaseDialog.OnClickListener listener) {
	    neutralText = text ;
	    neutralListener = listener ;
	    return this ;
	}

	/**
	 * Same steps as show(fm, tag), except that the dialog is always added under the fixed tag
	 * "Other".
	 */
	public void show(FragmentManager fm) {
	    Bundle args = new Bundle() ;
	    args.putString(TITLE, title);
	    args.putString(MESSAGE, message) ;
	    args.putString(POSITIVE_TEXT, positiveText) ;
	    args.putString(NEGATIVE_TEXT, negativeText) ;
	    args.putString(NEUTRAL_TEXT, neutralText) ;
	    // The listeners go to the factory as separate arguments, while only the strings are put in
	    // the Bundle.
	    BaseDialog dialog = BaseDialog.newInstance(args, positiveListener, negativeListener, neutralListener) ;
	    dialog.setCancelable(cancelable);
	    dialog.show(fm, "Other");
	}

	public void show(FragmentManager fm, String tag) {
	    Bundle args = new Bundle() ;
	    args.putString(TITLE, title);
	    args.putString(MESSAGE, message) ;
	    args.putString(POSITIVE_TEXT, positiveText) ;
	    args.putString(NEGATIVE_TEXT, negativeText) ;
	    args.putString(NEUTRAL_TEXT, neutralText) ;
	    BaseDialog dialog = BaseDialog.newInstance(args, positiveListener, negativeListener, neutralListener) ;
	    dialog.setCancelable(cancelable);
	    dialog.show(fm, tag);
	}
    }

    /**
     * Bundle keys used by both show methods, one for each text value.
     */
    private static String TITLE = "title" ;
    private static String MESSAGE = "message" ;
    private static String POSITIVE_TEXT = "positiveText" ;
    private static String NEUTRAL_TEXT = "neutralText" ;
    private static String NEGATIVE_TEXT = "negativeText" ;
}
