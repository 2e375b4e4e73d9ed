/*
 * Shows the signed-in account's sent-mail tracker entries in a list and asks a presenter to
 * refresh them from the server. When the view is created, it resolves the default account and its
 * linked Mailcastr account, and sends the user back to the splash screen if either is missing.
 * Otherwise it registers on the EventBus, builds the adapter and starts a cursor loader filtered
 * by the account's identifier. Rows reach the list through that loader's cursor. Presenter
 * requests (on startup, pull-to-refresh and push) report back through bus events that toggle a
 * footer spinner, the refresh indicator and a no-network snackbar. Tapping a row rebuilds a
 * TrackerData from the cursor columns and opens a detail activity.
 */
package com.valmelio.mailcastr.fragment.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.activity.BottomSheetDetailActivity;
import com.valmelio.mailcastr.activity.HelpScreenActivity;
import com.valmelio.mailcastr.activity.events.DeleteLocalDataSent;
import com.valmelio.mailcastr.adapters.SentAdapter;
import com.valmelio.mailcastr.apis.responseTypes.MailData;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.database.DBMailCastr;
import com.valmelio.mailcastr.fcm.events.SentPush;
import com.valmelio.mailcastr.fragment.BaseFragment;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.interfaces.views.SentView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.models.events.sent.HideLoader;
import com.valmelio.mailcastr.models.events.sent.NoInternet;
import com.valmelio.mailcastr.models.events.sent.ShowLoader;
import com.valmelio.mailcastr.presenters.SentTrackerPresenter;
import com.valmelio.mailcastr.presenters.events.sent.DbSentTrackerSuccess;
import com.valmelio.mailcastr.presenters.events.sent.SentTrackerFailure;
import com.valmelio.mailcastr.presenters.events.sent.SentTrackerForbidden;
import com.valmelio.mailcastr.presenters.events.sent.SentTrackerSuccess;
import com.valmelio.mailcastr.presenters.events.sent.delete.DeleteFailure;
import com.valmelio.mailcastr.presenters.events.sent.delete.DeleteSuccess;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the loader callback for the provider query, the pull-to-refresh listener and the
 * SentView handed to the presenter, so all three paths end up updating the same list and
 * indicators.
 */
public class SentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, SentView {

    private ListView lvSent;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout llEmptyView, llEmptyViewLottie;
    private LottieAnimationView ivEmptyLottie;
    private TextView tvEmptyTextLottie;
    private FrameLayout llFragmentContainer;
    private SentAdapter adapter;
    private SentTrackerPresenter presenter;
    private Account mAccount;
    private MailcastrAccount mailcastrAccount;
    /**
     * Taken from the host activity in onAttach. Used only to reset accounts and return to the
     * splash screen when setup data is missing.
     */
    private ReadFragment.ReadListener mFragmentListener;
    private SharedPreferences sharedPreferences;
    private boolean successAdapter = false;

    private ArrayList<TrackerData> trackerDatas = new ArrayList<>();

    /**
     * Sent Loader id
     */
    private int SENT_LOADER_ID = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvSent = view.findViewById(R.id.lvSent);
        llFragmentContainer = view.findViewById(R.id.llFragmentContainer);
        llEmptyView = view.findViewById(R.id.llEmptyView);
        llEmptyViewLottie = view.findViewById(R.id.llEmptyViewLottie);
        tvEmptyTextLottie = view.findViewById(R.id.emptyViewTextLottie);
        ivEmptyLottie = view.findViewById(R.id.ivEmptyIconLottie);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(this);

        lvSent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is only allowed while the list is scrolled to the very top
                if (lvSent.getChildAt(0) != null) {
                    // The getTop() check matters because position 0 can be the first visible item
                    // while still partly scrolled off. For example, a top child at -40px disables
                    // refresh. When the list has no children, the enabled state is left as it was.
                    swipeRefresh.setEnabled(lvSent.getFirstVisiblePosition() == 0 && lvSent.getChildAt(0).getTop() == 0);
                }
            }
        });
        // Returning early skips bus registration, adapter creation and the loader, so nothing is
        // shown while the splash screen takes over.
        mAccount = Preferences.getPreferences(getEnvironment()).getDefaultAccount();
        if (mAccount == null) {
            mFragmentListener.clearAllAccountsAndStartSplashScreen();
            return;
        }
        mailcastrAccount = Preferences.getPreferences(getEnvironment()).getMailcastrAccount(mAccount.getEmail());
        presenter = new SentTrackerPresenter(this, TrackerModelImpl.getInstance(getEnvironment(), mAccount));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContainerActivity());

        // The identifier is required later as the loader's selection argument, so an account
        // without one is treated the same as no account.
        if (mailcastrAccount == null || TextUtils.isEmpty(mailcastrAccount.getG_identifier())) {
            mFragmentListener.clearAllAccountsAndStartSplashScreen();
            return;
        }
        // EventBus throws if the same subscriber registers twice, and this method runs again
        // whenever the view is recreated.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        rvInit();
        init();
        // restartLoader discards any existing loader with this id, so onCreateLoader runs again
        // against the current account's identifier.
        getLoaderManager().restartLoader(SENT_LOADER_ID, null, this);

        // The empty state is decided from the stored sent count rather than from the cursor.
        // onLoadFinished hides it once the cursor has rows.
        int sentCount = mailcastrAccount.getSent_count();
        if (sentCount == 0) {
            llEmptyViewLottie.setVisibility(View.VISIBLE);
            tvEmptyTextLottie.setText(getString(R.string.empty_text_sent));
        } else {
            llEmptyViewLottie.setVisibility(View.GONE);
        }
        // Startup fetch uses batch=false. Pull-to-refresh passes true.
        getLatest(false);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Casts the container activity rather than the activity argument. The rethrown
            // exception names the class that failed the contract.
            mFragmentListener = (ReadFragment.ReadListener) getContainerActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass() + " must implement ReadListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onViewCreated, when the container is still null, so
        // animation and status-bar changes run only once the view exists.
        if (isVisibleToUser && llFragmentContainer != null) {
            updateStatusBarColor(getResources().getColor(R.color.white));
            Animation animRightToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
            llFragmentContainer.startAnimation(animRightToLeft);
        }
    }

    public Context getEnvironment() {
        return getContainerActivity();
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        getLatest(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure from either unregister call is swallowed, so destruction always
            // completes.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().unregister(presenter);
        } catch (Throwable g) {
            // not registered when the view was never fully set up
        }
    }

    /**
     * Plays the slide-out animation. It does nothing before the view exists.
     */
    public void willBeHidden() {
        if (llFragmentContainer != null) {

            Animation animLeftToRight = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
            llFragmentContainer.startAnimation(animLeftToRight);
        }
    }

    /**
     * Same guard as willBeHidden, playing the slide-in animation instead.
     */
    public void willBeDisplayed() {
        if (llFragmentContainer != null) {
            Animation animRightToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
            llFragmentContainer.startAnimation(animRightToLeft);
        }
    }

    /**
     * Stops the refresh spinner on failure. The list keeps whatever rows the cursor already holds.
     */
    @Subscribe
    public void onEvent(SentTrackerFailure failure) {
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    /**
     * A forbidden response sends the user to the help screen and finishes the host activity.
     */
    @Subscribe
    public void onEvent(SentTrackerForbidden forbidden) {
        startHelpScreenActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SentPush push) {
        // With no rows yet, the empty view is shown before the fetch. If rows later arrive,
        // onLoadFinished hides it again.
        if (adapter != null) {
            if (adapter.getCount() <= 0) {
                getContainerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llEmptyViewLottie.setVisibility(View.VISIBLE);
                        tvEmptyTextLottie.setText(getString(R.string.empty_text_received));
                    }
                });
            }
        }
        getLatest(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLoader loader) {
        showLoader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideLoader loader) {
        hideLoader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoInternet noInternet) {
        // Shows the snackbar and also stops the refresh indicator, so a pull-to-refresh doesn't
        // spin forever offline.
        showSnackbar();
        hideRefresh();
    }

    @Subscribe
    public void onEvent(DeleteLocalDataSent deleteLocalDataSent) {
    }

    @Subscribe
    public void onEvent(DbSentTrackerSuccess success) {
    }

    @Subscribe
    public void onEvent(SentTrackerSuccess success) {
    }

    @Subscribe
    public void onEvent(DeleteFailure deleteFailure) {
    }

    @Subscribe
    public void onEvent(DeleteSuccess deleteSuccess) {
    }

    private void rvInit() {
        lvSent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click can land on the loading footer. A footer added with
                // addFooterView(View) has null item data, so the null check below skips it.
                if (position >= 0) {
                    Cursor c = (Cursor) adapterView.getItemAtPosition(position);
                    if (c != null) {
                        TrackerData data = new TrackerData();
                        // Column names must match the provider's schema. getColumnIndex returns -1
                        // for an unknown name, which makes the following get call fail.
                        data.setUuid(c.getString(c.getColumnIndex("MailTag")));
                        data.setCreated_at(DateConversions.stringToDate(c.getString(c.getColumnIndex("MailCreatedAt"))));
                        data.setLast_read_date(DateConversions.stringToDate(c.getString(c.getColumnIndex("MailLastReadAt"))));
                        MailData mailData = new MailData();
                        mailData.setSender(c.getString(c.getColumnIndex("MailId")));
                        mailData.setSubject(c.getString(c.getColumnIndex("MailSubject")));
                        mailData.setRfc822_msgid(c.getString(c.getColumnIndex("MailRfcMessageId")));
                        mailData.setRfc822_threadid(c.getString(c.getColumnIndex("MailRfcThreadId")));
                        mailData.setThreadid(c.getString(c.getColumnIndex("MailThreadId")));
                        mailData.setPermmsgid(c.getString(c.getColumnIndex("MailPermMsgId")));
                        mailData.setVendor_messageid(c.getString(c.getColumnIndex("MailVendorMessageId")));
                        mailData.setVendor_threadid(c.getString(c.getColumnIndex("MailVendorThreadId")));
                        // The receiver column holds a JSON array that is parsed back into Receiver
                        // objects.
                        mailData.setReceiver(convertStringToReceiver(c.getString(c.getColumnIndex("MailReceiver"))));
                        mailData.setMsg_count(c.getInt(c.getColumnIndex("MailMsgCount")));
                        data.setMail_data(mailData);
                        data.setUnread_count(c.getInt(c.getColumnIndex("MailUnReadCount")));
                        data.setRead_count(c.getInt(c.getColumnIndex("MailReadCount")));
                        data.setStatus(c.getInt(c.getColumnIndex("MailStatus")));
                        // TrackerData can be passed with putExtra only because it is Serializable
                        // or Parcelable. The detail screen receives a snapshot of the row, not the
                        // cursor.
                        Intent intent = new Intent(getContainerActivity(), BottomSheetDetailActivity.class);
                        intent.putExtra("ACCOUNT", mAccount.getUuid());
                        // The flag is fixed to false in this list. The detail activity receives it
                        // along with the account uuid and list position.
                        intent.putExtra("read", false);
                        intent.putExtra("details", data);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private ArrayList<Receiver> convertStringToReceiver(String string) {
        // The anonymous TypeToken subclass keeps the generic element type, which Gson otherwise
        // loses to erasure. A null or empty string makes fromJson return null rather than an empty
        // list.
        Type listType = new TypeToken<ArrayList<Receiver>>() {
        }.getType();
        return new Gson().fromJson(string, listType);
    }

    private void init() {
        // Contact permission is checked once, when the adapter is built. Granting it later has no
        // effect until the view is created again.
        adapter = new SentAdapter(getContainerActivity(), R.layout.item_read, presenter, true, isPermissionGranted());
        lvSent.setAdapter(adapter);
    }

    public Boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(getEnvironment(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void startHelpScreenActivity() {
        Intent helpScreen = new Intent(getContainerActivity(), HelpScreenActivity.class);
        helpScreen.putExtra("from_home", true);
        startActivity(helpScreen);
        getContainerActivity().finish();
    }

    private void updateStatusBarColor(int color) {
        // Status-bar colouring exists only from API 21. setStatusBarColor takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getContainerActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Show Snackbar alert showing no network is available.
     */
    private void showSnackbar() {
        Snackbar.make(lvSent, getString(R.string.snackbar_no_internet), Snackbar.LENGTH_LONG).show();
    }

    private void getLatest(boolean batch) {
        // Every caller passes the same fixed arguments (0, null, null); only the batch flag
        // differs.
        presenter.getSentTrackerList(0, null, null, batch);
    }

    /**
     * Shows footer when a request is made to fetch more messages
     */
    private void addFooterView() {
        // Repeated ShowLoader events would otherwise stack several footers on the list.
        if (lvSent.getFooterViewsCount() == 0) {
            lvSent.addFooterView(getContainerActivity().getLayoutInflater().inflate(R.layout.item_footer, null));
            ProgressBar footer = lvSent.findViewById(R.id.loadingFooter);
            // Tints the indeterminate spinner with the primary colour so it matches the
            // swipe-refresh colour set in onViewCreated.
            footer.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Removes footer view after API call
     */
    private void removeFooterView() {
        if (lvSent.getFooterViewsCount() > 0) {
            View foot = lvSent.findViewById(R.id.loadFooter);
            lvSent.removeFooterView(foot);
        }
        // Runs even when no footer was present, so a single HideLoader event also ends any
        // pull-to-refresh spinner.
        hideRefresh();
    }

    private void showLoader() {
        addFooterView();
    }

    private void hideLoader() {
        removeFooterView();
    }

    private void hideEmptyView() {
        // Posted to the UI thread so it can be called from any callback without touching views off
        // the main thread.
        getContainerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llEmptyView.setVisibility(View.GONE);
                llEmptyViewLottie.setVisibility(View.GONE);
            }
        });
    }

    private void hideRefresh() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows whose MailGIdentifier equals the account's identifier, newest first. For
        // example, two accounts on the device never see each other's sent mail here.
        return new CursorLoader(getEnvironment(), MailcastrProvider.mailcastrUri, null,
                "MailGIdentifier=?", new String[]{mailcastrAccount.getG_identifier()}, "MailCreatedAt DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result leaves the empty view in whatever state onViewCreated or a push event
        // set.
        if (data.getCount() > 0) {
            hideEmptyView();
        }
        // The loader owns the cursor. swapCursor does not close the old one, which the loader
        // releases itself.
        adapter.swapCursor(data);
        Log.d("SentFragment", "lastCreatedAt" + DBMailCastr.getInstance(getEnvironment()).getLastSentCreatedAt());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor, so the list never
        // reads from a closed cursor.
        adapter.swapCursor(null);
    }
}
