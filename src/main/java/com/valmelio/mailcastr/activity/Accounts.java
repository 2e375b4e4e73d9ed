/*
 * Imports accounts from a file the user picks, when the activity is started with the import
 * action. The whole file is read as UTF-8 and parsed by Gson into an Account array. Each account
 * is then stored through Account.save, which numbers unnumbered accounts after the highest stored
 * one. A toast reports the count or the failure, and the activity always finishes after the picker
 * returns.
 */
package com.valmelio.mailcastr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Imports settings: the user picks a settings file, a JSON list of accounts in the form the app
 * stores them, and each account in it is stored on this device.
 */
public class Accounts extends Activity {
    public static final String ACTION_IMPORT_SETTINGS = "importSettings";
    private static final int ACTIVITY_REQUEST_PICK_SETTINGS_FILE = 1;

    public static void importSettings(Context context) {
        Intent intent = new Intent(context, Accounts.class);
        intent.setAction(ACTION_IMPORT_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check stops the picker from opening again when the activity is recreated, for
        // example on rotation.
        if (savedInstanceState == null && ACTION_IMPORT_SETTINGS.equals(getIntent().getAction())) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
            startActivityForResult(Intent.createChooser(pick, null), ACTIVITY_REQUEST_PICK_SETTINGS_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_REQUEST_PICK_SETTINGS_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // The "\A" delimiter makes next() return the whole stream as one token. An empty
                // file throws here and ends in the failure toast.
                Account[] accounts = new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Account[].class);
                Preferences preferences = Preferences.getPreferences(this);
                // Accounts keep the uuids from the file, so one with a uuid already stored
                // overwrites that account.
                for (Account account : accounts) {
                    account.save(preferences);
                }
                Toast.makeText(this, getResources().getQuantityString(R.plurals.settings_import_success, accounts.length, accounts.length), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.settings_import_failed), Toast.LENGTH_LONG).show();
            }
        }
        // The activity finishes on every result, including a cancelled pick.
        finish();
    }
}
