/*
 * Shows the welcome screen and sends the user on to either new-account setup or settings import,
 * closing itself once a choice is made. Other code opens it through showWelcomeMessage, and
 * onCreate wires both buttons to this activity's own onClick.
 */
package com.valmelio.mailcastr.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.Accounts;
import com.valmelio.mailcastr.activity.IndianActivity;
import com.valmelio.mailcastr.helper.HtmlConverter;

public class WelcomeMessage extends IndianActivity implements OnClickListener {

    /**
     * Builds an explicit intent for this activity and starts it from whatever context the caller
     * holds.
     */
    public static void showWelcomeMessage(Context context) {
        Intent intent = new Intent(context, WelcomeMessage.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_message);



        TextView footer = findViewById(R.id.registration);
        footer.setText(HtmlConverter.htmlToSpanned(getString(R.string.welcome_message_footer)));
        // Without LinkMovementMethod, the links in the converted HTML footer would render but not
        // respond to taps.
        footer.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.setup).setOnClickListener(this);
        findViewById(R.id.import_account).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setup: {
                AccountSetupActivity.actionNewAccount(this);
                // Finishing removes the welcome screen, so pressing Back from the next screen does
                // not return here.
                finish();
                break;
            }
            case R.id.import_account: {
                Accounts.importSettings(this);
                finish();
                break;
            }
        }
    }
}
