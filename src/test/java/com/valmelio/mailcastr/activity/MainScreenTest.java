/*
 * Drives the main screen, the tracker detail sheet and the see-all list under Robolectric against
 * the TestBackend server, acting as a signed-in user who sends tracked mails that a recipient then
 * opens by loading the pixel URL over OkHttp. Each test signs in, seeds trackers with send and
 * open, and starts activities through start so tearDown can take them down. It then checks list
 * rows, view visibility, rows in the content provider and the server's own answers. Loading is
 * asynchronous, so conditions go to await and settle runs before final asserts. The 1100 ms sleeps
 * put sends into separate seconds, and the paging checks depend on that.
 */
package com.valmelio.mailcastr.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.TestBackend;
import com.valmelio.mailcastr.apis.requestTypes.LinkedAccount;
import com.valmelio.mailcastr.apis.responseTypes.TrackerDetailsResponse;
import com.valmelio.mailcastr.backend.BackendServer;
import com.valmelio.mailcastr.fragment.menu.ReadFragment;
import com.valmelio.mailcastr.fragment.menu.SentFragment;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.rows;
import static com.valmelio.mailcastr.TestBackend.send;
import static com.valmelio.mailcastr.TestBackend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, run as a new user would, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Server handle from TestBackend, used to build pixel URLs and to change an account's plan.
     */
    private BackendServer backend;
    /**
     * Every controller built by start, kept so tearDown can end each activity; activities built
     * directly with Robolectric are not recorded here.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Context app;

    /**
     * Runs before each test, fetching the shared backend and the application context that the
     * helpers use for preferences and provider queries.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy undo setup in reverse, so no started activity outlives its test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void sentTabListsTrackersNewestFirstAndRefreshes() throws Exception {
        MailcastrAccount ann = signIn();
        send(ann, "Old");
        // More than a second apart, so Old and Mail carry different send times and newest-first
        // order has one answer.
        Thread.sleep(1100);
        send(ann, "Mail");
        MainActivity main = start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lvSent);
        await(() -> rows(list).getCount() == 2);

        View row = rows(list).getView(0, null, list);
        // Row 0 is the later send, and the "(1)" suffix counts a thread of one mail.
        assertEquals("Mail (1)", text(row, R.id.tv_sentlist_subject));
        assertEquals("Bob", text(row, R.id.tv_sentlist_recipients));
        assertFalse(text(row, R.id.tv_sentlist_date).isEmpty());

        // Newest is sent after the list has loaded, so it only reaches the provider through the
        // fragment's refresh.
        send(ann, "Newest");
        fragment(main, SentFragment.class).onRefresh();
        await(() -> count("MailSubject=?", "Newest") == 1);
    }

    @Test
    public void sentListPagesToTheUsersLastTrackerAndRowsCountTheirThread() throws Exception {
        MailcastrAccount ann = signIn();
        // Fewer than a page a second, so that each page's oldest second holds older trackers too.
        for (int i = 0; i < 33; i++) {
            // Sleeps at i = 11 and i = 22, putting 11 sends in each of three seconds, so a 15-row
            // first page holds the newest 11 plus 4 of the middle second.
            if (i > 0 && i % 11 == 0) Thread.sleep(1100);
            // Only the first two sends share thread-1, so those two rows read (2) and every other
            // row reads (1).
            send(ann, "Mail " + i, i < 2 ? "thread-1" : null);
        }
        ListView list = start(MainActivity.class, null).findViewById(R.id.lvSent);
        // Building the last row on each check lets the list reach its next page, as in the loader
        // test below; ending at exactly 33 means no tracker is lost or repeated at a page edge.
        await(() -> rows(list).getCount() >= 15 && rows(list).getView(rows(list).getCount() - 1, null, list) != null && rows(list).getCount() == 33);
        for (int i = 0; i < 33; i++) {
            String subject = text(rows(list).getView(i, null, list), R.id.tv_sentlist_subject);
            // The subject is also the failure message, so a wrong row names itself.
            assertTrue(subject, subject.matches("Mail [01] \\(2\\)|Mail \\d+ \\(1\\)"));
        }
    }

    @Test
    public void readListPagesThroughEveryOpenedTracker() throws Exception {
        MailcastrAccount ann = signIn();
        for (int i = 0; i < 20; i++) open(send(ann, "Memo " + i), 1);
        Thread.sleep(1100); // the first page, asked before now, holds the 15 newest opens
        ListView list = start(MainActivity.class, null).findViewById(R.id.lvRead);
        // Passes only once paging has brought all 20 opened trackers, with none repeated.
        await(() -> rows(list).getCount() >= 15 && rows(list).getView(rows(list).getCount() - 1, null, list) != null && rows(list).getCount() == 20);
    }

    @Test
    public void trackersOfALinkedAddressShowInThePrimaryAccountsLists() throws Exception {
        MailcastrAccount ann = signIn();
        // A second account, carl, signed in and read back as its stored record for its email and
        // token.
        MailcastrAccount carl = Preferences.getPreferences(app).getMailcastrAccount(TestBackend.signIn("carl").getEmail());
        LinkedAccount link = new LinkedAccount();
        link.setEmail(carl.getEmail());
        link.setToken(carl.getToken());
        // Links carl's address under ann through the API; 201 is the HTTP created status.
        assertEquals(201, APIManager.ApiCall(ann.getToken(), ann.getProvider()).createLinkedAccount(link).execute().code());
        open(send(carl, "From Carl"), 1);
        MainActivity main = start(MainActivity.class, null);
        ListView sent = main.findViewById(R.id.lvSent), read = main.findViewById(R.id.lvRead);
        // Only carl has a tracker, so one row in each list shows that mail from the linked address
        // reaching this screen.
        await(() -> rows(sent).getCount() == 1 && rows(read).getCount() == 1);
    }

    @Test
    public void aClientBelowTheMinimumVersionIsAskedToUpdate() throws Exception {
        send(signIn(), "Report");
        MainActivity main = start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lvSent);
        await(() -> rows(list).getCount() == 1);
        // The minimum version is raised only after the list has loaded, and finally clears it so
        // later tests run without it.
        System.setProperty("mailcastr.min.version", "2.2");
        try {
            list.performItemClick(rows(list).getView(0, null, list), 0, 0);
            // The click only records its intent in Robolectric, so the detail activity is started
            // here from that intent.
            BottomSheetDetailActivity detail = start(BottomSheetDetailActivity.class, shadowOf(main).getNextStartedActivity());
            // The update prompt is the fragment tagged AppClass.DIALOG_ALERT.
            await(() -> detail.getSupportFragmentManager().findFragmentByTag(AppClass.DIALOG_ALERT) != null);
        } finally {
            System.clearProperty("mailcastr.min.version");
        }
    }

    @Test
    public void emptyAccountShowsTheEmptyState() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        // settle lets loading finish, so the empty state reflects an account with no trackers
        // rather than one still loading.
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llEmptyViewLottie).getVisibility());
        assertEquals(main.getString(R.string.empty_text_sent), text(main.getWindow().getDecorView(), R.id.emptyViewTextLottie));
    }

    @Test
    public void readTabListsOpenedTrackersAndMuteOrUntrackChangesTheClickedOne() throws Exception {
        MailcastrAccount ann = signIn();
        // Report is opened twice, Plan once and Unopened never, so only two rows may reach the
        // read tab.
        open(send(ann, "Report"), 2);
        open(send(ann, "Plan"), 1);
        send(ann, "Unopened");
        // As in the read paging test, the first page is asked for after the opens.
        Thread.sleep(1100);
        MainActivity main = start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lvRead);
        await(() -> rows(list).getCount() == 2);
        // Rows present means the read fragment's empty view is hidden.
        assertEquals(View.GONE, fragment(main, ReadFragment.class).getView().findViewById(R.id.llEmptyViewLottie).getVisibility());

        // Tags taken from the adapter's cursors name the tracker behind each row, whatever their
        // order.
        String first = tag((Cursor) rows(list).getItem(0));
        String second = tag((Cursor) rows(list).getItem(1));
        View firstRow = rows(list).getView(0, null, list);
        View secondRow = rows(list).getView(1, null, list);
        assertFalse(text(firstRow, R.id.tvReadDate).isEmpty());

        firstRow.findViewById(R.id.llReadMute).performClick();
        // Mute shows as status 1, both on the server and in the provider's MailStatus column.
        await(() -> serverStatus(ann, first) == 1 && count("MailTag=? AND MailStatus=1", first) == 1);
        // Only the clicked tracker changes; the other keeps status 0.
        assertEquals(0, serverStatus(ann, second));

        secondRow.findViewById(R.id.llReadTrack).performClick();
        // The llReadTrack control on the second row moves that tracker to status 2 in both places.
        await(() -> serverStatus(ann, second) == 2 && count("MailTag=? AND MailStatus=2", second) == 1);
    }

    @Test
    public void detailsShowOpensMarkReadAndDelete() throws Exception {
        MailcastrAccount ann = signIn();
        String tag = send(ann, "Report");
        open(tag, 2);
        MainActivity main = start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lvSent);
        await(() -> rows(list).getCount() == 1);
        list.performItemClick(rows(list).getView(0, null, list), 0, 0);
        // performItemClick only records the next intent; it must name the detail activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BottomSheetDetailActivity.class.getName(), intent.getComponent().getClassName());

        BottomSheetDetailActivity detail = start(BottomSheetDetailActivity.class, intent);
        ListView opens = detail.findViewById(R.id.lvDetailOpens);
        // Two rows, one for each pixel load made above.
        await(() -> opens.getAdapter().getCount() == 2);
        View open = opens.getAdapter().getView(0, null, opens);
        // Place, device type and client all derive from open's default query and its iPhone Mobile
        // User-Agent.
        assertEquals("Paris, France", text(open, R.id.tvSeeAllLocation));
        assertEquals("Mobile", text(open, R.id.tvSeeAllDevice));
        assertEquals("iOS", text(open, R.id.tvSeeAllClient));

        // A third open carrying only a city.
        open(tag, 1, "?city=Pune");
        SeeAllActivity all = start(SeeAllActivity.class, new Intent(app, SeeAllActivity.class)
                .putExtra("ACCOUNT", Preferences.getPreferences(app).getDefaultAccount().getUuid()).putExtra("tag", tag));
        ListView allOpens = all.findViewById(R.id.lvSeeAll);
        await(() -> allOpens.getAdapter().getCount() == 3);
        // With no country given, Pune is paired with the unknown string; it is row 0 because it is
        // the newest open.
        assertEquals("Pune, " + app.getString(R.string.unknown), text(allOpens.getAdapter().getView(0, null, allOpens), R.id.tvSeeAllLocation));

        detail.findViewById(R.id.bnDetailMarkRead).performClick();
        // Mark read must zero the unread count on the server and in the provider row.
        await(() -> server(ann, tag).body().getData().getUnread_count() == 0 && count("MailTag=? AND MailUnReadCount=0", tag) == 1);

        detail.findViewById(R.id.bnDetailDelete).performClick();
        // Delete must make the server answer 404 and remove the provider row.
        await(() -> server(ann, tag).code() == 404 && count("MailTag=?", tag) == 0);
    }

    @Test
    public void detailsOpenedAgainShowEachOpensDeviceAndPlace() throws Exception {
        MailcastrAccount ann = signIn();
        open(send(ann, "Report"), 2);
        MainActivity main = start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lvSent);
        await(() -> rows(list).getCount() == 1);
        list.performItemClick(rows(list).getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The same intent is started three times, so later sheets can show cached opens before the
        // server's arrive.
        for (int i = 0; i < 3; i++) {
            ListView opens = start(BottomSheetDetailActivity.class, intent).findViewById(R.id.lvDetailOpens);
            // The laid-out first row, rebound as the cached and the server's opens arrive.
            await(() -> opens.getChildCount() > 0 && text(opens.getChildAt(0), R.id.tvSeeAllLocation).equals("Paris, France")
                    && opens.getChildAt(0).findViewById(R.id.llSeeAllDetails).getVisibility() == View.VISIBLE);
            // After everything arrives, the first row's details must still be visible and not
            // hidden by a later rebind.
            settle();
            assertEquals(View.VISIBLE, opens.getChildAt(0).findViewById(R.id.llSeeAllDetails).getVisibility());
        }
    }

    @Test
    public void unauthorizedAnswerOnTheDetailsClearsTheDataAndReturnsToTheIntro() throws Exception {
        MailcastrAccount ann = signIn();
        // The server's tracker details go in as the "details" extra, fetched while the token still
        // works.
        Intent intent = new Intent(app, BottomSheetDetailActivity.class).putExtra("details", server(ann, send(ann, "Report")).body().getData())
                .putExtra("ACCOUNT", Preferences.getPreferences(app).getDefaultAccount().getUuid());
        // Stored token replaced, so the detail screen's own calls are refused.
        ann.setToken("revoked");
        ann.save(Preferences.getPreferences(app));
        BottomSheetDetailActivity detail = start(BottomSheetDetailActivity.class, intent);
        // Waits for both the intro to be started and every stored account to be removed.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null && Preferences.getPreferences(app).getMailcastrAccounts().isEmpty());
        assertEquals(HelpScreenActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void seeAllPagesThroughAllOpensAndPastThePlanLimitOffersTheUpgrade() throws Exception {
        MailcastrAccount ann = signIn();
        String tag = send(ann, "Report");
        // Seventeen opens: more than the 15-row page, and more than the 5 a plan-less account
        // sees.
        open(tag, 17);
        backend.setPlan(ann.getEmail(), "pro");
        Intent intent = new Intent(app, SeeAllActivity.class)
                .putExtra("ACCOUNT", Preferences.getPreferences(app).getDefaultAccount().getUuid()).putExtra("tag", tag);
        SeeAllActivity all = start(SeeAllActivity.class, intent);
        ListView list = all.findViewById(R.id.lvSeeAll);
        await(() -> list.getAdapter().getCount() == 15);
        settle();
        // Building row 14, the last of the first page, brings the remaining 2.
        list.getAdapter().getView(14, null, list);
        await(() -> list.getAdapter().getCount() == 17);
        // A pro account is not offered the upgrade.
        assertEquals(View.GONE, all.findViewById(R.id.bnSeeAllUpgrade).getVisibility());

        // Clearing the plan and starting the same intent again limits the list to 5 opens and
        // shows the upgrade button.
        backend.setPlan(ann.getEmail(), null);
        SeeAllActivity limited = start(SeeAllActivity.class, intent);
        ListView shown = limited.findViewById(R.id.lvSeeAll);
        await(() -> shown.getAdapter().getCount() == 5 && limited.findViewById(R.id.bnSeeAllUpgrade).getVisibility() == View.VISIBLE);
        limited.findViewById(R.id.bnSeeAllUpgrade).performClick();
        // The upgrade button leads to the trial limit popup.
        assertEquals(TrialLimitPopupActivity.class.getName(), shadowOf(limited).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unauthorizedAnswerClearsTheDataAndReturnsToTheIntro() throws Exception {
        MailcastrAccount ann = signIn();
        ann.setToken("revoked");
        ann.save(Preferences.getPreferences(app));
        MainActivity main = start(MainActivity.class, null);
        // Waits for both the intro to be started and the accounts to be gone, since they happen
        // asynchronously.
        await(() -> shadowOf(main).peekNextStartedActivity() != null && Preferences.getPreferences(app).getAccounts().isEmpty());
        assertEquals(HelpScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The stored Mailcastr account records are cleared as well.
        assertTrue(Preferences.getPreferences(app).getMailcastrAccounts().isEmpty());
    }

    @Test
    public void readListPagesFromTheStoredRowsAndSkipsTheServerWhenTheyAreAll() throws Exception {
        MailcastrAccount ann = signIn();
        open(send(ann, "A"), 1);
        open(send(ann, "B"), 1);
        TrackerModelImpl model = TrackerModelImpl.getInstance(app, Preferences.getPreferences(app).getDefaultAccount());
        // The first load stores both opened trackers, flagged MailReadApi=1.
        model.getReadTrackerList(0, null, null, false);
        await(() -> count("MailReadApi=1") == 2);

        open(send(ann, "C"), 1);
        // C is opened after that load; a second load that is not a refresh leaves read_count at 2.
        model.getReadTrackerList(0, null, null, false);
        settle();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("read_count", 0));

        // A refresh asks for the page past the 2 stored rows: the oldest open, not the new C.
        model.getReadTrackerList(0, null, null, true);
        // read_count follows the server, which now counts 3 opened trackers.
        await(() -> PreferenceManager.getDefaultSharedPreferences(app).getInt("read_count", 0) == 3);
        settle();
        // Only the older page arrives, so C stays unstored and the read rows stay at 2.
        assertEquals(0, count("MailSubject=?", "C"));
        assertEquals(2, count("MailReadApi=1"));
    }

    @Test
    public void sentListHidesItsLoaderOnceALaterPageArrives() throws Exception {
        MailcastrAccount ann = signIn();
        // Half a page a second: the second page, asked up to the first's oldest second, holds one more.
        for (int i = 0; i < 16; i++) {
            // Sleeps once at i = 8, so 8 sends fall in each of two seconds. The first 15-row page
            // takes 8 plus 7, and the page up to the older second adds the 1 missing send.
            if (i == 8) Thread.sleep(1100);
            send(ann, "Mail " + i);
        }
        ListView list = start(MainActivity.class, null).findViewById(R.id.lvSent);
        await(() -> rows(list).getCount() == 15);
        settle();
        // Building row 14, the last, asks for the second page.
        rows(list).getView(14, null, list);
        await(() -> rows(list).getCount() == 16);
        settle();
        // No footer remains, so the loading footer went away once the later page arrived.
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void aFirstSentPageKeepsTheOtherAccountsRows() throws Exception {
        Account dan = TestBackend.signIn("dan");
        send(Preferences.getPreferences(app).getMailcastrAccount(dan.getEmail()), "Dan's");
        // Dan's first sent page stores his tracker.
        TrackerModelImpl.getInstance(app, dan).getSentTrackerList(0, null, null, false);
        await(() -> count("MailSubject=?", "Dan's") == 1);
        Account ann = TestBackend.signIn("ann");
        send(Preferences.getPreferences(app).getMailcastrAccount(ann.getEmail()), "Ann's");
        // Ann's first sent page then loads, and must not remove Dan's stored rows.
        TrackerModelImpl.getInstance(app, ann).getSentTrackerList(0, null, null, false);
        await(() -> count("MailSubject=?", "Ann's") == 1);
        settle();
        // Dan's row stays, still flagged MailSentApi=1.
        assertEquals(1, count("MailSubject=? AND MailSentApi=1", "Dan's"));
    }

    @Test
    public void reopenedMainScreenRepostsEachListEventOnceAndReboundRowsLeaveNoLayoutListeners() throws Exception {
        open(send(signIn(), "Report"), 1);
        // A first screen built outside start and fully taken down before the second, so only the
        // second should still answer events.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        first.pause().stop().destroy();
        MainActivity main = start(MainActivity.class, null);
        ListView sent = main.findViewById(R.id.lvSent), read = main.findViewById(R.id.lvRead);
        await(() -> sent.getChildCount() > 0 && read.getChildCount() > 0);
        settle();

        // The test subscribes only around the post, so its counters see just the reposts of this
        // one DeleteSuccess.
        EventBus.getDefault().register(this);
        try {
            EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.delete.DeleteSuccess());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // One repost per list: the destroyed screen must not add its own.
        assertEquals(1, readReposts);
        assertEquals(1, sentReposts);

        // Global layout listener count before rebinding rows into their own views.
        int listeners = layoutListeners(sent);
        // Each row is rebound five times into its existing view, as a scrolling list would do.
        for (int i = 0; i < 5; i++) {
            rows(sent).getView(0, sent.getChildAt(0), sent);
            rows(read).getView(0, read.getChildAt(0), read);
        }
        sent.requestLayout();
        read.requestLayout();
        settle();
        // No more listeners than before, so rebinding does not pile up layout listeners.
        assertTrue(layoutListeners(sent) <= listeners);
    }

    /**
     * Repost counters for the read and sent lists; JUnit makes a new instance for each test, so
     * both start at 0.
     */
    private int readReposts, sentReposts;

    /**
     * Counts the read list's DeleteSuccess reposts while the test is registered.
     */
    @Subscribe
    public void onEvent(com.valmelio.mailcastr.presenters.events.read.delete.DeleteSuccess e) {
        readReposts++;
    }

    /**
     * Counts the sent list's DeleteSuccess reposts.
     */
    @Subscribe
    public void onEvent(com.valmelio.mailcastr.presenters.events.sent.delete.DeleteSuccess e) {
        sentReposts++;
    }

    /**
     * Reads the observer's private mOnGlobalLayoutListeners by reflection and returns its size,
     * counting a null list as 0.
     */
    private static int layoutListeners(View view) {
        Object listeners = ReflectionHelpers.getField(view.getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : (Integer) ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    // --- a new user's steps, through the app's own classes ---

    private MailcastrAccount signIn() throws Exception {
        // Signs ann in through TestBackend and returns her stored record, which carries the token
        // and provider that the API calls use.
        return Preferences.getPreferences(app).getMailcastrAccount(TestBackend.signIn("ann").getEmail());
    }

    /** Bob's phone loads the tracking pixel. */
    private void open(String tag, int times) throws Exception {
        // Opens from Paris, France unless a test gives its own query.
        open(tag, times, "?country=France&city=Paris");
    }

    /**
     * Loads the pixel once per time with a fresh OkHttpClient, sending an iPhone Mobile
     * User-Agent; each response is closed, and place is appended as the query.
     */
    private void open(String tag, int times, String place) throws Exception {
        for (int i = 0; i < times; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(backend.pixelUrl(tag) + place)
                    .header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0) Mobile").build()).execute().close();
        }
    }

    /**
     * Asks the server for a tracker's details with the account's own token and provider, and
     * returns the raw response so tests can check either its code or its body.
     */
    private Response<TrackerDetailsResponse> server(MailcastrAccount account, String tag) throws Exception {
        return APIManager.ApiCall(account.getToken(), account.getProvider()).getTrackerDetails(tag).execute();
    }

    private int serverStatus(MailcastrAccount account, String tag) throws Exception {
        // Reads the status from the body, which a non-success answer leaves without data.
        return server(account, tag).body().getData().getStatus();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume; the controller is recorded for
        // tearDown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Returns the first fragment of the type, or null when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static String tag(Cursor row) {
        // Reads MailTag from the cursor's current row.
        return row.getString(row.getColumnIndex("MailTag"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int count(String selection, String... args) {
        // Queries every provider row matching the selection, across all accounts;
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(MailcastrProvider.mailcastrUri, null, selection, args, null)) {
            return c.getCount();
        }
    }
}
