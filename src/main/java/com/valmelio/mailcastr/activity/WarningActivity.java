/*
 * Shows a dialog-style warning with an animated GIF and an optional message, and offers either
 * upgrading or dismissing it. The launching intent may carry an account UUID, which is resolved
 * through Preferences, plus message and count extras. Each button logs an analytics event that
 * carries the count and then finishes. The upgrade button also opens PlansActivity for the same
 * account.
 */
package com.valmelio.mailcastr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.helper.Analytics;

public class WarningActivity extends Activity implements View.OnClickListener {

    Bundle bundle;
    private static String COUNT = "count";
    String TITLE = "title";
    String MESSAGE = "message";
    private Account mAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_prompt);
        // Together with the empty onBackPressed, outside touches and back presses do not close the
        // warning, so the user leaves through one of the buttons.
        setFinishOnTouchOutside(false);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            String accountUuid = getIntent().getStringExtra("ACCOUNT");
            Preferences prefs = Preferences.getPreferences(this);
            // The UUID comes from the ACCOUNT extra and may not match any stored account, in which
            // case mAccount stays null and PlansActivity is opened without an account.
            mAccount = prefs.getAccount(accountUuid);
        }
        Button btnUpgrade = findViewById(R.id.btnUpgrade);
        btnUpgrade.setOnClickListener(this);
        ImageView btnCross = findViewById(R.id.btnCross);
        btnCross.setOnClickListener(this);
        ImageView ivGif = findViewById(R.id.ivGif);
        Glide.with(this)
                .load(R.drawable.warning_gif)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivGif);
        TextView tvMessage = findViewById(R.id.tvMessage);
        // The message is replaced only when the extra is present and non-empty; otherwise the text
        // defined in the layout remains.
        if(bundle != null && bundle.getString(MESSAGE) != null && !bundle.getString(MESSAGE).isEmpty()) {
            tvMessage.setText(bundle.getString(MESSAGE));
        }
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpgrade:
                // The count extra is passed as a string and is null when the intent carried no
                // extras.
                Analytics.logJson(getString(R.string.warning_proceed),"mail",bundle != null ? bundle.getString(COUNT) : null);
                startPlansActivity();
                finish();
                break;
            case R.id.btnCross:
                Analytics.logJson(getString(R.string.warning_handleit),"mail",bundle != null ? bundle.getString(COUNT) : null);
                finish();
                break;
        }
    }

    /**
     * The account UUID is forwarded under the same ACCOUNT key this activity reads, so
     * PlansActivity gets the account it was opened for.
     */
    private void startPlansActivity(){
        Intent intent = new Intent(this, PlansActivity.class);
        if (mAccount != null) {
            intent.putExtra("ACCOUNT", mAccount.getUuid());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
    }
}
