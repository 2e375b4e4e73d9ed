/*
 * Shows the feedback message layout and closes the screen when its OK button is tapped.
 */
package com.valmelio.mailcastr.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.valmelio.mailcastr.R;

public class FeedbackMessageActivity extends AppCompatActivity implements View.OnClickListener {
    private Button bnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_message);

        bnOk = findViewById(R.id.btnok);

        bnOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The activity is its own click listener, so the view id picks out the OK button; any
        // other view is ignored.
        if (v.getId() == R.id.btnok) {
            finish();
        }

    }
}
