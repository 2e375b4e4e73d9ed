/*
 * Shows the licence of one library: the toolbar title comes from the intent's "title" extra, and
 * the raw resource named by "raw" is read whole as UTF-8 into one text view. The toolbar's up
 * arrow acts as back.
 */
package com.valmelio.mailcastr.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.valmelio.mailcastr.R;

import java.util.Scanner;

/**
 * Shows one open-source licence: extra "title" names the library, extra "raw" is the raw resource
 * holding its licence text.
 */
public class LicenceDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_details);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        // The "\A" delimiter matches only at the start of input, so the single next() returns the
        // whole resource as one token; closing the scanner also closes the stream.
        Scanner scanner = new Scanner(getResources().openRawResource(getIntent().getIntExtra("raw", 0)), "UTF-8");
        ((TextView) findViewById(R.id.tv_licence_text)).setText(scanner.useDelimiter("\\A").next());
        scanner.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
