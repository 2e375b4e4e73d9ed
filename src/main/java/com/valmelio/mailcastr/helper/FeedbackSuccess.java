package com.valmelio.mailcastr.helper;

/**
 * Event posted by {@code FeedbackWebViewClient} to state that the feedback
 * was successful.
 */
public class FeedbackSuccess {
	
	/**
	 * The event has no fields; its type alone signals success.
	 */
	public FeedbackSuccess() {}
	
}
