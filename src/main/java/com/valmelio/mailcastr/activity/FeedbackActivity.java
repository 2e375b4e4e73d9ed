/*
 * Shows the feedback web page in a JavaScript-enabled web view and waits for a FeedbackSuccess
 * event on the default EventBus. When that event arrives, it hides the page and replaces itself
 * with FeedbackMessageActivity. Registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.helper.FeedbackSuccess;
import com.valmelio.mailcastr.helper.FeedbackWebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackActivity extends AppCompatActivity {

  WebView wvFeedback;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);

    wvFeedback = findViewById(R.id.wvFeedback);

    final WebSettings webSettings = wvFeedback.getSettings();
    webSettings.setJavaScriptEnabled(true);
    wvFeedback.setWebViewClient(new FeedbackWebViewClient(getApplicationContext()));
    wvFeedback.loadUrl(getString(R.string.feedback_url));
    EventBus.getDefault().register(this);
  }

  /**
   * Finishing here takes the form off the back stack, so it is not shown again after the message
   * screen.
   */
  public void startFeedbackMessageActivity() {
    Intent i = new Intent(getApplicationContext(), FeedbackMessageActivity.class);
    startActivity(i);
    finish();
  }

  @Subscribe public void onEvent(FeedbackSuccess feedbackSuccess) {
    // The subscriber may run on the posting thread, so the view change is posted to the UI thread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (wvFeedback != null) {
          wvFeedback.setVisibility(View.GONE);
        }
      }
    });
    startFeedbackMessageActivity();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      EventBus.getDefault().unregister(this);
    } catch (Throwable ignored) {
    }
  }

  /**
   * The back key is swallowed, so the feedback form cannot be closed with it.
   */
  @Override public void onBackPressed() {
    //Do nothing
  }
}
