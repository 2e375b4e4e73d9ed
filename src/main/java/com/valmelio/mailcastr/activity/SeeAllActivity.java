/*
 * Lists one tracker's opens page by page: the presenter fetches by offset, and each result is put
 * into a list the adapter shares, with offset 0 starting the list afresh. Presenter callbacks may
 * arrive off the main thread, so each posts its view work through runOnUiThread. Payment callbacks
 * show or hide an upgrade button, and a cleared account leads to the intro through startIntro,
 * which MessageViewActivity also uses.
 */
package com.valmelio.mailcastr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.adapters.SeeAllAdapter;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.interfaces.views.SeeAllView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.SeeAllPresenterImpl;
import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;

import java.util.ArrayList;

/**
 * Every open of one tracker (extra tag), paged as the list is scrolled. Past the plan's limit it
 * offers the upgrade.
 */
public class SeeAllActivity extends AppCompatActivity implements SeeAllView {

    private Account account;
    private SeeAllPresenterImpl presenter;
    private SeeAllAdapter adapter;
    /**
     * One list owned here and handed to the adapter, so new rows appear by filling it and then
     * notifying the adapter.
     */
    private final ArrayList<ActivityData> activities = new ArrayList<>();
    private View bnUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all);
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("ACCOUNT"));
        String tag = getIntent().getStringExtra("tag");
        presenter = new SeeAllPresenterImpl(this, TrackerModelImpl.getInstance(this, account));
        adapter = new SeeAllAdapter(this, tag, activities, presenter);
        // Primed with false and a count of 0, so the list starts empty before the first fetch.
        adapter.notifyDataChange(false, 0);
        ((ListView) findViewById(R.id.lvSeeAll)).setAdapter(adapter);
        bnUpgrade = findViewById(R.id.bnSeeAllUpgrade);
        bnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SeeAllActivity.this, TrialLimitPopupActivity.class);
                intent.putExtra("ACCOUNT", account.getUuid());
                startActivity(intent);
            }
        });
        // The first page is asked for at offset 0, so its result replaces the list contents.
        presenter.fetchSeeAllDetails(tag, 0);
    }

    @Override
    public void onSeeAllDetailsSuccess(final SeeAllSuccess event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a result at offset 0 replaces any rows, while one at offset 20 is added
                // after the rows already shown.
                if (event.getOffset() == 0) {
                    activities.clear();
                }
                activities.addAll(event.getData());
                // The adapter gets the result's db flag and total count together with the grown
                // list.
                adapter.notifyDataChange(event.getDb(), event.getCount());
            }
        });
    }

    @Override
    public void onSeeAllDetailsFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SeeAllActivity.this, R.string.see_all_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPaymentRequired() {
        showUpgrade(View.VISIBLE);
    }

    @Override
    public void onPaymentNotRequired() {
        showUpgrade(View.GONE);
    }

    /**
     * Both payment callbacks share this, posting the visibility change to the main thread.
     */
    private void showUpgrade(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bnUpgrade.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onShowUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.showUpdateDialog(SeeAllActivity.this);
            }
        });
    }

    @Override
    public void onClearAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startIntro(SeeAllActivity.this);
            }
        });
    }

    /**
     * The account is gone: the intro replaces every screen.
     */
    static void startIntro(Activity activity) {
        // The new-task and clear-task flags remove every activity of the task, and finish also
        // closes the caller.
        Intent intent = new Intent(activity, HelpScreenActivity.class);
        intent.putExtra("from_home", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
