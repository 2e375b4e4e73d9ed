/*
 * Popup that offers a route to plans or a close button. It resolves the account from the uppercase
 * ACCOUNT extra and passes its uuid on to PlansActivity when an account was found.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;

public class TrialLimitPopupActivity extends AppCompatActivity implements View.OnClickListener {

    Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_limit_popup);

        Button bn_plans = (Button) findViewById(R.id.button_plans);
        Button bn_close = (Button) findViewById(R.id.button_close);

        // An unknown or absent uuid leaves mAccount as whatever getAccount returns for it, and the
        // plans button checks for null before using it.
        String accountUuid = getIntent().getStringExtra("ACCOUNT");
        mAccount = Preferences.getPreferences(this).getAccount(accountUuid);

        bn_close.setOnClickListener(this);
        bn_plans.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.button_plans:

                startPlansActivity();

                break;
            case R.id.button_close:
                finish();
                break;

            default:
                break;

        }

    }

    private  void startPlansActivity(){
        Intent intent = new Intent(this, PlansActivity.class);

        // Without a resolved account, PlansActivity opens with no account extra; either way the
        // popup finishes, so back from plans skips it.
        if (mAccount != null){
        intent.putExtra("ACCOUNT", mAccount.getUuid());}
        startActivity(intent);
        finish();

    }
}
