package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.BaseAccount;
import com.valmelio.mailcastr.R;

/**
 * Provide the option to choose an account to create a launcher shortcut.
 */
public class LauncherShortcuts extends AccountList {

    @Override
    public void onCreate(Bundle icicle) {
        // Only ACTION_CREATE_SHORTCUT is handled. Any other launch finishes before super.onCreate,
        // so the account list is never built.
        final String action = getIntent().getAction();
        if (!Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
            finish();
            return;
        }
        super.onCreate(icicle);
    }

    @Override
    protected void onAccountSelected(final BaseAccount account) {
        Intent intent;
        String name;
        intent = new Intent();
        // The shortcut opens the main screen for the chosen account.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setClass(this, MainActivity.class)
                .putExtra("ACCOUNT", ((Account) account).getUuid()));

        name = account.getDescription();
        // Accounts with no description are labelled by their email address.
        if (name == null || name.isEmpty()) {
            name = account.getEmail();
        }
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this,
                        R.drawable.icon));
        // The result carries the shortcut intent, name and icon back to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean displaySpecialAccounts() {
        return true;
    }
}
