/*
 * Only shows a static help layout about IMAP settings.
 */
package com.valmelio.mailcastr.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valmelio.mailcastr.R;

public class ImapSetUpHelpActivity extends AppCompatActivity {


    /**
     * No views are bound and no listeners are set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_imapsettings);


    }


}
