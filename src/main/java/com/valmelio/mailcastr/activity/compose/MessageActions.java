package com.valmelio.mailcastr.activity.compose;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.R;

/**
 * Mail actions. The app holds no mail client of its own, so a mail is written in the device's.
 */
public class MessageActions {

    /**
     * Opens a new mail to the app's support address about the given account (its address is in
     * the subject). Callers pass the application context, so it starts as a new task.
     */
    public static void actionComposeSupport(Context context, Account account) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_subject, account.getEmail()));
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.support_chooser));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
