/*
 * Hosts the two-tab main screen: a ViewPager and a TabLayout kept in step both ways, with each
 * tab's fragment told when it is shown or hidden. Each incoming intent, at creation and again
 * through onNewIntent, picks the account and may switch tab or open a message. It listens on the
 * default EventBus for ShowUpdate to show the update dialog, and wipes all accounts when a
 * fragment asks through ReadListener.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.events.ShowUpdate;
import com.valmelio.mailcastr.adapters.BottomTabViewPagerAdapter;
import com.valmelio.mailcastr.fragment.BaseFragment;
import com.valmelio.mailcastr.fragment.menu.ReadFragment;
import com.valmelio.mailcastr.fragment.menu.SentFragment;
import com.valmelio.mailcastr.helper.Dialog;
import com.valmelio.mailcastr.models.TrackerModelImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen with the Sent and Read tabs.
 */
public class MainActivity extends AppCompatActivity implements ReadFragment.ReadListener {

    /**
     * Page positions in the adapter, matching the order in which the two tabs are added below.
     */
    private static final int TAB_SENT = 0;
    private static final int TAB_READ = 1;

    private ViewPager viewPager;
    private BottomTabViewPagerAdapter adapter;
    private Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.vpMain);
        final TabLayout tabLayout = findViewById(R.id.tlMain);
        adapter = new BottomTabViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_sent));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_read));
        // Page swipes move the tab indicator here, and the tab listener below moves the pager, so
        // either control drives the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Any fragment that is not a SentFragment is cast to ReadFragment, so the adapter
                // must hold only these two kinds.
                BaseFragment fragment = adapter.getItem(tab.getPosition());
                if (fragment instanceof SentFragment) {
                    ((SentFragment) fragment).willBeDisplayed();
                } else {
                    ((ReadFragment) fragment).willBeDisplayed();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                BaseFragment fragment = adapter.getItem(tab.getPosition());
                if (fragment instanceof SentFragment) {
                    ((SentFragment) fragment).willBeHidden();
                } else {
                    ((ReadFragment) fragment).willBeHidden();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.ivMainSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                // The uuid is added only when an account was found; otherwise settings opens
                // without it.
                if (mAccount != null) {
                    intent.putExtra("account", mAccount.getUuid());
                }
                startActivity(intent);
            }
        });
        // Registered here and unregistered only in onDestroy, so ShowUpdate reaches this screen
        // for its whole life, also while it is in the background.
        EventBus.getDefault().register(this);
        takeExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, since this activity can be
        // reused rather than recreated.
        setIntent(intent);
        takeExtras(intent);
    }

    /**
     * ACCOUNT names the account (else the default one); a push notice opens the Read tab and the
     * notice's message, a sign-in the Sent tab.
     */
    private void takeExtras(Intent intent) {
        mAccount = Preferences.getPreferences(this).getAccount(intent.getStringExtra("ACCOUNT"));
        if (mAccount == null) {
            mAccount = Preferences.getPreferences(this).getDefaultAccount();
        }
        // Example: an intent with from_push true selects page 1 (Read) and then opens the message
        // screen; from_push wins if both flags are set.
        if (intent.getBooleanExtra("from_push", false)) {
            viewPager.setCurrentItem(TAB_READ);
            Intent message = new Intent(this, MessageViewActivity.class);
            // putExtras copies every extra of the incoming intent, so the keys MessageViewActivity
            // reads, push_email and local_msg_id, must come with the push intent.
            message.putExtras(intent);
            startActivity(message);
        } else if (intent.getBooleanExtra("from_login", false)) {
            viewPager.setCurrentItem(TAB_SENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void clearAllAccountsAndStartSplashScreen() {
        // Both tabs may ask for this at once.
        if (isFinishing()) {
            return;
        }
        // Accounts are cleared before the splash screen starts, and the new-task and clear-task
        // flags drop every screen of the task.
        new TrackerModelImpl(this, mAccount).clearAllAccounts();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowUpdate showUpdate) {
        showUpdateDialog(this);
    }

    /**
     * Asks for an update of the app; a dialog already showing is not stacked again.
     */
    public static void showUpdateDialog(final FragmentActivity activity) {
        // The lookup is by the shared DIALOG_ALERT tag, so any fragment already added under that
        // tag, even another alert, stops a new one.
        if (activity.getSupportFragmentManager().findFragmentByTag(AppClass.DIALOG_ALERT) != null) {
            return;
        }
        new Dialog.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(activity.getString(R.string.main_update_message))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.main_update), () ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.main_update_link)))))
                .show(activity.getSupportFragmentManager(), AppClass.DIALOG_ALERT);
    }
}
