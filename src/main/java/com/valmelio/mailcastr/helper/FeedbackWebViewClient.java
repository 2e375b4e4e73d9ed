package com.valmelio.mailcastr.helper;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmelio.mailcastr.R;

import org.greenrobot.eventbus.EventBus;

/**
 * In this class the callback to the URL OK is intercepted and not requested
 * via HTTP. Instead an event is fired via EventBus.
 */
public class FeedbackWebViewClient extends WebViewClient {
	
	/**
	 * Used on every request to read the feedback OK URL from resources.
	 */
	Context context ;
	
	// Returned when the feedback URL was hit
	private static final WebResourceResponse RESULT_DUMMY_RESPONSE = new WebResourceResponse(null, null, null);
	
	// Default response. No modification
	private static final WebResourceResponse RESULT_DO_NOT_INTERCEPT = null;
	
	public FeedbackWebViewClient(Context context) {
		this.context = context;
	}
	
	/**
	 * When the WebView is about to request a certain resource, this listener
	 * intercepts the request. If it was our feedback URL it fires a
	 * {@link FeedbackSuccess} event instead of actually requesting the URL.
	 * All other requests are left unchanged.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
		// Matches by suffix, so any URL ending in that string counts. The empty response stands in
		// for the real load, so the URL is never fetched.
		if (request.getUrl().toString().endsWith(context.getResources().getString(R.string.feedback_url_ok))) {
			EventBus.getDefault().post(new FeedbackSuccess());
			return RESULT_DUMMY_RESPONSE;
		} else {
			return RESULT_DO_NOT_INTERCEPT;
		}
	}
	
	/**
	 * Older string-URL form of the callback. It repeats the same check so both callback forms post
	 * the event alike.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		if (url.endsWith(context.getResources().getString(R.string.feedback_url_ok))) {
			EventBus.getDefault().post(new FeedbackSuccess());
			return RESULT_DUMMY_RESPONSE;
		} else {
			return RESULT_DO_NOT_INTERCEPT;
		}
	}
}
