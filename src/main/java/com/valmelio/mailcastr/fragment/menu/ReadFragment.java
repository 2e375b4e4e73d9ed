/*
 * Shows the user's tracked emails that have been read, reading rows from a content provider
 * through a CursorLoader and binding them into a ListView through ReadAdapter. A
 * ReadTrackerPresenter fetches the latest tracker list from the server on start, on
 * pull-to-refresh and when a PushData event arrives. The fragment reacts to EventBus events by
 * showing or hiding a load-more footer, a no-internet snackbar, the help screen or an empty-state
 * panel. Setup in onViewCreated runs in a fixed order: default account, then the Mailcastr
 * account, then presenter, adapter, loader and bus registration. If either account is missing, it
 * asks the host activity to return to the splash screen.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.valmelio.mailcastr.activity.events.SentWithTracker;
import com.valmelio.mailcastr.adapters.ReadAdapter;
import com.valmelio.mailcastr.apis.responseTypes.MailData;
import com.valmelio.mailcastr.apis.responseTypes.PushData;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.controller.MessagingController;
import com.valmelio.mailcastr.fcm.events.SentPush;
import com.valmelio.mailcastr.fragment.BaseFragment;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.interfaces.views.ReadView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.models.events.read.HideLoader;
import com.valmelio.mailcastr.models.events.read.NoInternet;
import com.valmelio.mailcastr.models.events.read.ShowLoader;
import com.valmelio.mailcastr.presenters.ReadTrackerPresenter;
import com.valmelio.mailcastr.presenters.events.read.ReadTrackerFailure;
import com.valmelio.mailcastr.presenters.events.read.ReadTrackerForbidden;
import com.valmelio.mailcastr.presenters.events.read.delete.DeleteFailure;
import com.valmelio.mailcastr.presenters.events.read.delete.DeleteSuccess;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the loader callbacks for the provider cursor, the swipe-refresh listener, and
 * ReadView so the presenter can reach this screen.
 */
public class ReadFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, ReadView {

    private MailcastrAccount mailcastrAccount;
    private ListView lvRead;
    private FrameLayout llFragmentContainer;
    private LinearLayout llEmptyView, llEmptyViewLottie;
    private ImageView ivEmpty;
    private LottieAnimationView ivEmptyLottie;

    private TextView tvEmptyText, tvEmptyTextLottie;
    private ReadAdapter adapter;
    private List<TrackerData> mDataSet = new ArrayList<>();
    private ReadTrackerPresenter presenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean firstentry = false;
    private SharedPreferences sharedPreferences;
    /**
     * Copied from the Mailcastr account in onViewCreated; they pick which empty-state message is
     * shown before the loader delivers any rows.
     */
    private int read_count = 0, sent_count = 0;
    /**
     * Set in onAttach from the host activity; used to set the title and to send the user back to
     * the splash screen when no usable account exists.
     */
    private ReadListener mFragmentListener;
    private Account mAccount;
    private ArrayList<TrackerData> trackerDatas = new ArrayList<>();

    /**
     * Callbacks the host activity must implement; onAttach throws ClassCastException if it does
     * not.
     */
    public interface ReadListener {

        public void setTitle(String title);

        public void clearAllAccountsAndStartSplashScreen();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_read, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Claims the options menu so that onCreateOptionsMenu can clear it, leaving this screen
        // with no menu items.
        setHasOptionsMenu(true);
        if (mFragmentListener != null) {
            mFragmentListener.setTitle("Read");
        }
        lvRead = view.findViewById(R.id.lvRead);
        llFragmentContainer = view.findViewById(R.id.llFragmentContainer);
        llEmptyView = view.findViewById(R.id.llEmptyView);
        llEmptyViewLottie = view.findViewById(R.id.llEmptyViewLottie);
        tvEmptyTextLottie = view.findViewById(R.id.tvEmptyTextLottie);
        ivEmptyLottie = view.findViewById(R.id.ivEmptyLottie);
        ivEmpty = view.findViewById(R.id.ivEmpty);
        tvEmptyText = view.findViewById(R.id.tvEmptyText);
        swipeRefreshLayout = view.findViewById(R.id.srlRegularComposeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        rvInit();
        lvRead.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Pull-to-refresh is only enabled while the list is scrolled to the very top
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The null check skips the update while no row is laid out, so the refresh layout
                // keeps its previous enabled state on an empty list.
                if (lvRead.getChildAt(0) != null) {
                    swipeRefreshLayout.setEnabled(lvRead.getFirstVisiblePosition() == 0 &&
                            lvRead.getChildAt(0).getTop() == 0);
                }
            }
        });
        mAccount = Preferences.getPreferences(getEnvironment()).getDefaultAccount();
        // Returning early here leaves presenter, adapter and the loader unset.
        if (mAccount == null) {
            mFragmentListener.clearAllAccountsAndStartSplashScreen();
            return;
        }
        mailcastrAccount = Preferences.getPreferences(getEnvironment()).getMailcastrAccount(mAccount.getEmail());
        // The presenter is built before the identifier check, so it exists even when the next
        // check returns early.
        presenter = new ReadTrackerPresenter(this, TrackerModelImpl.getInstance(getEnvironment(), mAccount));
        if (mailcastrAccount == null || TextUtils.isEmpty(mailcastrAccount.getG_identifier())) {
            mFragmentListener.clearAllAccountsAndStartSplashScreen();
            return;
        }
        // The adapter is given the presenter, so this must follow its creation; the loader starts
        // only once the adapter exists, because onLoadFinished swaps cursors into it.
        init(true);
        // Restarting rather than initialising discards any earlier cursor for this loader id and
        // reruns the query with the current account's identifier.
        getLoaderManager().restartLoader(2, null, this);

        // onViewCreated can run again for the same fragment instance when its view is recreated,
        // and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContainerActivity());
        read_count = mailcastrAccount.getRead_count();
        sent_count = mailcastrAccount.getSent_count();
        // Sent count 0 shows the send prompt with the layout's default animation; otherwise read
        // count 0 switches to the intro_3 animation with the unread-tracking text; with both
        // non-zero the panel hides until onLoadFinished decides from the row count. For example,
        // sent 5 and read 0 shows the unread-tracking text.
        if (sent_count == 0) {
            llEmptyViewLottie.setVisibility(View.VISIBLE);

            tvEmptyTextLottie.setText(getString(R.string.read_send));

        } else if (read_count == 0) {
            ivEmptyLottie.setAnimation("intro_3.json");

            llEmptyViewLottie.setVisibility(View.VISIBLE);

            tvEmptyTextLottie.setText(getString(R.string.unread_tracking));
        } else llEmptyViewLottie.setVisibility(View.GONE);
        // Requests the newest entries without showing the pull-to-refresh spinner.
        getLatest();
        // Calls messagesPendingSend for the account each time the view is created.
        MessagingController.getInstance(getEnvironment()).messagesPendingSend(mAccount);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast uses getContainerActivity rather than the activity argument, while the
            // error message names the argument's class.
            mFragmentListener = (ReadListener) getContainerActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass() + " must implement ReadListener");
        }
    }

    /**
     * Serves as the Context for preferences, the permission check, the presenter's model and the
     * loader.
     */
    public Context getEnvironment() {
        return getContainerActivity();
    }

    @Override
    public void onRefresh() {
        // Same request as getLatest except the final flag is true; the spinner set here is cleared
        // by the ReadTrackerFailure, NoInternet or HideLoader handlers.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getReadTrackerList(0, DateConversions.dateToStringForAPI(DateConversions.getCurrentDate()), null, true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        // Removes every item, so this screen contributes nothing to the toolbar.
        menu.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both calls sit in one try, so if the first throws, the second is skipped; any Throwable
        // is swallowed so onDestroy completes.
        try {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().unregister(presenter);
        } catch (Throwable th) {
        }

    }

    /**
     * Handlers marked MAIN run on the UI thread because they change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLoader showLoader) {
        showLoader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideLoader hideLoader) {
        hideLoader();
    }

    /**
     * Uses EventBus's default posting mode, so it runs on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(ReadTrackerFailure readTrackerFailure) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoInternet noInternet) {
        showSnackbar();
        hideRefresh();
    }

    /**
     * A forbidden response sends the user to the help screen and finishes the host activity.
     */
    @Subscribe
    public void onEvent(ReadTrackerForbidden readTrackerForbidden) {
        startHelpScreenActivity();

    }


    /**
     * A push triggers a silent refetch: the final flag is false and the refresh spinner is not
     * started.
     */
    @Subscribe
    public void onEvent(PushData pushData) {
        presenter.getReadTrackerList(0, DateConversions.dateToStringForAPI(DateConversions.getCurrentDate()), null, false);
    }

    @Subscribe
    public void onEvent(DeleteSuccess deleteSuccess) {


    }

    @Subscribe
    public void onEvent(DeleteFailure deleteFailure) {

    }

    /**
     * Acts only while the static empty view is visible, switching it to the unread-tracking image
     * and text; the Lottie empty panel is not touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SentWithTracker sentWithTracker) {
        if (llEmptyView != null && ivEmpty != null && tvEmptyText != null) {
            if (llEmptyView.getVisibility() == View.VISIBLE) {
                ivEmpty.setImageResource(R.drawable.track_email);
                tvEmptyText.setText(getString(R.string.unread_tracking));
                // Writes sent_count 1 to default shared preferences only the first time, so later
                // sends leave the stored value unchanged.
                if (sharedPreferences.getInt("sent_count", 0) == 0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("sent_count", 1);
                    editor.apply();
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SentPush sentPush) {
        // A count of zero or less means no read rows are bound, so the Lottie panel is shown with
        // the unread-tracking message.
        if (adapter != null && adapter.getCount() <= 0) {

            getContainerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llEmptyViewLottie.setVisibility(View.VISIBLE);
                    tvEmptyTextLottie.setText(getString(R.string.unread_tracking));
                }
            });

        }
    }

    /**
     * The null check covers calls made before onViewCreated has bound the container.
     */
    public void willBeHidden() {
        if (llFragmentContainer != null) {
            Animation hiddenAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.transition_left);
            llFragmentContainer.startAnimation(hiddenAnimation);
        }
    }

    /**
     * Plays the entering animation on the same container used by willBeHidden.
     */
    public void willBeDisplayed() {
        if (llFragmentContainer != null) {
            Animation displayedAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.transition_right);
            llFragmentContainer.startAnimation(displayedAnimation);
        }
    }


    private void rvInit() {
        lvRead.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Rebuilds the tracker entry from the clicked cursor row and opens its details
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition returns the adapter's cursor moved to that row, so every
                // column read below comes from the clicked entry.
                if (position >= 0) {
                    Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
                    if (cursor != null) {
                        TrackerData trackerData = new TrackerData();
                        // Dates are stored as strings in the provider and parsed back with
                        // DateConversions.
                        trackerData.setUuid(cursor.getString(cursor.getColumnIndex("MailTag")));
                        trackerData.setCreated_at(DateConversions.stringToDate(cursor.getString(cursor.getColumnIndex("MailCreatedAt"))));
                        trackerData.setLast_read_date(DateConversions.stringToDate(cursor.getString(cursor.getColumnIndex("MailLastReadAt"))));
                        MailData mailData = new MailData();
                        mailData.setSender(cursor.getString(cursor.getColumnIndex("MailId")));
                        mailData.setSubject(cursor.getString(cursor.getColumnIndex("MailSubject")));
                        mailData.setRfc822_msgid(cursor.getString(cursor.getColumnIndex("MailRfcMessageId")));
                        mailData.setRfc822_threadid(cursor.getString(cursor.getColumnIndex("MailRfcThreadId")));
                        mailData.setThreadid(cursor.getString(cursor.getColumnIndex("MailThreadId")));
                        mailData.setPermmsgid(cursor.getString(cursor.getColumnIndex("MailPermMsgId")));
                        mailData.setVendor_messageid(cursor.getString(cursor.getColumnIndex("MailVendorMessageId")));
                        mailData.setVendor_threadid(cursor.getString(cursor.getColumnIndex("MailVendorThreadId")));
                        // Receivers are stored as a JSON array string and rebuilt with Gson.
                        mailData.setReceiver(convertStringToReceiver(cursor.getString(cursor.getColumnIndex("MailReceiver"))));
                        mailData.setMsg_count(cursor.getInt(cursor.getColumnIndex("MailMsgCount")));
                        trackerData.setMail_data(mailData);
                        trackerData.setUnread_count(cursor.getInt(cursor.getColumnIndex("MailUnReadCount")));
                        trackerData.setRead_count(cursor.getInt(cursor.getColumnIndex("MailReadCount")));
                        trackerData.setStatus(cursor.getInt(cursor.getColumnIndex("MailStatus")));
                        Intent intent = new Intent(getContainerActivity(), BottomSheetDetailActivity.class);
                        // The detail activity gets the account uuid, a read flag, the rebuilt
                        // entry and the list position.
                        intent.putExtra("ACCOUNT", mAccount.getUuid());
                        intent.putExtra("read", true);
                        intent.putExtra("details", trackerData);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void init(Boolean hasViewCreated) {
        // The READ_CONTACTS result is passed as a value when the adapter is built, so a permission
        // granted later reaches the adapter only when init runs again.
        adapter = new ReadAdapter(getContainerActivity(), R.layout.row_list_read_layout, presenter, hasViewCreated, isPermissionGranted());
        lvRead.setAdapter(adapter);
    }

    private Boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(getEnvironment(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The TypeToken keeps the generic element type that Gson needs; a null or empty string yields
     * null, and malformed JSON throws JsonSyntaxException.
     */
    private ArrayList<Receiver> convertStringToReceiver(String string) {
        Type type = new TypeToken<ArrayList<Receiver>>() {
        }.getType();
        return new Gson().fromJson(string, type);
    }

    private void addFooterView() {
        // The count check keeps repeated ShowLoader events from stacking footers.
        if (lvRead.getFooterViewsCount() == 0) {
            View view = getContainerActivity().getLayoutInflater().inflate(R.layout.list_load_more_layout, null);
            lvRead.addFooterView(view);
            // The footer is already attached, so searching the list finds its progress bar, which
            // is then tinted with the primary colour.
            ProgressBar progressBar = lvRead.findViewById(R.id.row_load_view_pb);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

    }

    private void removeFooterView() {
        if (lvRead.getFooterViewsCount() > 0) {
            // Removes the view with id rvRegularComposeList from the list's footers, then clears
            // the refresh spinner whether or not any footer was present.
            View view = lvRead.findViewById(R.id.rvRegularComposeList);
            lvRead.removeFooterView(view);
        }
        hideRefresh();
    }

    /**
     * Loading is shown as a load-more footer at the bottom of the list.
     */
    private void showLoader() {
        addFooterView();
    }

    private void hideLoader() {
        removeFooterView();
    }

    /**
     * The from_home extra is passed to HelpScreenActivity, and finishing the container removes
     * this screen from the back stack.
     */
    private void startHelpScreenActivity() {
        Intent helpScreen = new Intent(getContainerActivity(), HelpScreenActivity.class);
        helpScreen.putExtra("from_home", true);
        startActivity(helpScreen);
        getContainerActivity().finish();
    }

    /**
     * Anchored to the list so the snackbar finds the enclosing layout to show in.
     */
    private void showSnackbar() {
        Snackbar.make(lvRead, getString(R.string.no_internet), Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Offset 0 with the current date formatted for the API; the false flag leaves the refresh
     * spinner alone.
     */
    private void getLatest() {
        presenter.getReadTrackerList(0, DateConversions.dateToStringForAPI(DateConversions.getCurrentDate()), null, false);
    }

    /**
     * The null check covers events that arrive before the view exists.
     */
    private void hideRefresh() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getEnvironment(), MailcastrProvider.mailcastrUri, null,
                "MailGIdentifier=? AND MailReadCount>?",
                new String[]{mailcastrAccount.getG_identifier(), "0"},
                "MailLastReadAt DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result shows the empty view and a non-empty result hides it.
        if (data != null && llEmptyViewLottie != null) {
            llEmptyViewLottie.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
        // Rows reach the list only through this swap; a CursorLoader watches the provider URI, so
        // later changes rerun the query and arrive here again.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader releases it, so the list never reads a
        // closed cursor.
        adapter.swapCursor(null);
    }

}
