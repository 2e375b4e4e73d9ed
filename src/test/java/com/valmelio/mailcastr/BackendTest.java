/*
 * Exercises the app's Retrofit callers from APIManager, and the job that creates trackers, against
 * the in-process backend that TestBackend starts once per JVM, checking status codes and fields.
 * Helpers sign an address in with a hand-built ID token, store trackers keyed by a tag, and fetch
 * a tracker's pixel over plain OkHttp so the backend records an open. The server keeps its data
 * across tests and test classes, so each test uses its own address and tag prefix, which keeps
 * counts exact.
 */
package com.valmelio.mailcastr;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.valmelio.mailcastr.apis.APIService;
import com.valmelio.mailcastr.apis.requestTypes.BillingSetup;
import com.valmelio.mailcastr.apis.requestTypes.CreateTrackerData;
import com.valmelio.mailcastr.apis.requestTypes.LinkedAccount;
import com.valmelio.mailcastr.apis.requestTypes.To;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.apis.responseTypes.DetailDataResponse;
import com.valmelio.mailcastr.apis.responseTypes.LoginResponse;
import com.valmelio.mailcastr.apis.responseTypes.SentTrackerResponse;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.apis.responseTypes.User;
import com.valmelio.mailcastr.backend.BackendServer;
import com.valmelio.mailcastr.fcm.events.SentPush;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.jobqueue.CreateTrackerJob;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The app's API callers against the backend replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Every test class gets this same object from TestBackend, so its users and trackers outlive a
     * single test.
     */
    static BackendServer server;
    /**
     * JUnit makes a new instance for each test, so this count starts at zero in each one.
     */
    final AtomicInteger sentPushes = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        // TestBackend.get also sets the system properties that hold the backend address, so it
        // must run before any APIManager call.
        server = TestBackend.get();
    }

    /**
     * The token has three URL-safe Base64 parts without padding: a header, a payload holding only
     * the email, and an empty signature after the last dot. A string without this shape gets 401.
     */
    static String jwt(String email) {
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        return e.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes()) + "."
                + e.encodeToString(("{\"email\":\"" + email + "\"}").getBytes()) + ".";
    }

    static String login(String email) throws Exception {
        // body() is null for an error status, so this helper only suits addresses the backend
        // accepts.
        return APIManager.ApiCall(null, "GMAIL").login(jwt(email)).execute().body().getToken();
    }

    static APIService api(String token) {
        return APIManager.ApiCall(token, "GMAIL");
    }

    /**
     * The tag is the tracker's key. It also forms the subject and the message id, and it comes
     * back as the tracker's uuid.
     */
    static CreateTrackerData tracker(String tag) {
        CreateTrackerData d = new CreateTrackerData();
        d.setTag(tag);
        d.setSub("Subject " + tag);
        d.setFrom("me@x.com");
        ArrayList<To> to = new ArrayList<>();
        to.add(new To("Bea", "bea@y.com"));
        d.setTo(to);
        d.setRfc822_msgid("<" + tag + "@x.com>");
        return d;
    }

    static void create(String token, String... tags) throws Exception {
        // Trackers are stored one call at a time in the given order, so a later tag is the newer
        // tracker.
        for (String tag : tags) assertEquals(201, api(token).createTracker(tracker(tag)).execute().code());
    }

    /**
     * The query is appended as it is, so it must be empty or start with a question mark.
     */
    static int open(String tag, String query) throws Exception {
        // This Android user agent is what comes back as the open's operating system, "Android".
        Request r = new Request.Builder().url(server.pixelUrl(tag) + query)
                .header("User-Agent", "Mozilla/5.0 (Linux; Android 14; Pixel) Mobile").build();
        return new OkHttpClient().newCall(r).execute().code();
    }

    @Subscribe
    public void onEvent(SentPush push) {
        sentPushes.incrementAndGet();
    }

    @Test
    public void signInRenewsTokensAndLinksAccounts() throws Exception {
        LoginResponse r = APIManager.ApiCall(null, "OUTLOOK").login(jwt("sign@x.com")).execute().body();
        assertEquals("sign@x.com", r.getUser().getEmail());
        assertFalse(r.getVendor_access_token().isEmpty());
        String renewed = api(r.getToken()).refreshLogin(r.getToken()).execute().body().getToken();
        assertEquals(r.getUser().getG_identifier(), api(renewed).getUserData().execute().body().getUser().getG_identifier());
        assertNotNull(api(renewed).refreshToken(r.getVendor_refresh_token()).execute().body().getVendor_access_token());

        LinkedAccount link = new LinkedAccount();
        link.setEmail("second@x.com");
        // A link is accepted with the second address's session token. It is refused with 403 when
        // given a bare ID token that names another address.
        link.setToken(login("second@x.com"));
        assertEquals(201, api(renewed).createLinkedAccount(link).execute().code());
        link.setToken(jwt("someone@x.com"));
        assertEquals(403, api(renewed).createLinkedAccount(link).execute().code());
    }

    @Test
    public void withoutValidTokenAnswers401() throws Exception {
        assertEquals(401, APIManager.ApiCall(null, "GMAIL").login("not-a-jwt").execute().code());
        assertEquals(401, api("unknown").getUserData().execute().code());
        assertEquals(401, api("unknown").refreshLogin("unknown").execute().code());
    }

    @Test
    public void userCountsConfigAndUnpaidBilling() throws Exception {
        String token = login("user@x.com");
        // Two trackers with one opened give a created count of 2 and a read count of 1. A free
        // user may link no accounts.
        create(token, "bt-u1", "bt-u2");
        open("bt-u1", "");
        User u = api(token).getUserData().execute().body().getUser();
        assertEquals(2, u.getTotal_tracker_created());
        assertEquals(1, u.getUser_read_tracker_count());
        assertEquals(0, u.getSubscription().getLink_account_limit());

        api(token).updateConfig(false).execute();
        assertFalse(api(token).getConfig().execute().body().isMultiple_notif_enabled());

        // An empty billing setup is answered with 402 and leaves the user with no active plan.
        assertEquals(402, APIManager.ApiCallBillingSetup(token, "GMAIL").setupBilling(new BillingSetup()).execute().code());
        assertNull(api(token).getUserData().execute().body().getUser().getActive_billing_plan());
    }

    @Test
    public void createTrackerJobStoresOnlyForKnownToken() throws Exception {
        String token = login("job@x.com");
        JobManager jobs = AppClass.getInstance().getJobManager();
        // The latch counts down for each CreateTrackerJob reported done, so the await needs both
        // jobs to finish, including the one with the unknown token.
        final CountDownLatch done = new CountDownLatch(2);
        JobManagerCallbackAdapter callback = new JobManagerCallbackAdapter() {
            @Override
            public void onDone(Job job) {
                if (job instanceof CreateTrackerJob) done.countDown();
            }
        };
        jobs.addCallback(callback);
        // The test registers before the jobs are queued so that no SentPush is missed.
        EventBus.getDefault().register(this);
        jobs.addJobInBackground(new CreateTrackerJob(tracker("bt-job-bad"), "unknown", "GMAIL", null));
        jobs.addJobInBackground(new CreateTrackerJob(tracker("bt-job-ok"), token, "GMAIL", "plan-guid"));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        EventBus.getDefault().unregister(this);
        jobs.removeCallback(callback);

        // Only the job with the known token posts a push. The 404 on the other job's pixel shows
        // its tracker was never stored.
        assertEquals(1, sentPushes.get());
        assertEquals("Subject bt-job-ok", api(token).getTrackerDetails("bt-job-ok").execute().body().getData().getMail_data().getSubject());
        assertEquals(404, open("bt-job-bad", ""));
    }

    @Test
    public void trackersPageNewestFirstAndReadFilter() throws Exception {
        String token = login("list@x.com");
        create(token, "bt-l1", "bt-l2", "bt-l3");
        open("bt-l1", "");
        // The arguments are limit, then offset, both as strings. Of three trackers, limit 2 at
        // offset 0 gives l3 and l2 with a count of 3, and offset 2 leaves l1, so the list runs
        // newest first.
        SentTrackerResponse page = api(token).getTrackerList("2", "0", null, null).execute().body();
        assertEquals(3, page.getCount());
        assertEquals(2, page.getData().size());
        assertEquals("bt-l3", page.getData().get(0).getUuid());
        assertEquals("bt-l1", api(token).getTrackerList("2", "2", null, null).execute().body().getData().get(0).getUuid());

        // This lists read trackers only, with a limit of 15; just l1 was opened.
        List<TrackerData> read = api(token).getReadTrackerList("true", "15", "0", null, null).execute().body().getData();
        assertEquals(1, read.size());
        assertEquals("bt-l1", read.get(0).getUuid());
    }

    @Test
    public void pixelRecordsOpen() throws Exception {
        String token = login("open@x.com");
        create(token, "bt-o1");
        open("bt-o1", "?country=IN&city=Pune");

        TrackerData t = api(token).getTrackerDetails("bt-o1").execute().body().getData();
        // One open makes read_count 1, while unread_count stays 1 until the tracker is marked read
        // below, which brings it to 0.
        assertEquals(1, t.getRead_count());
        assertEquals(1, t.getUnread_count());
        assertNotNull(t.getLast_read_date());
        ActivityData a = api(token).getTrackerDetails("bt-o1", "10", "0").execute().body().getData().get(0);
        assertEquals("Android", a.getDetails().getOperating_system());
        assertEquals("Pune", a.getDetails().getLocation_data().getCity());

        assertEquals(200, api(token).updateTrackerRead("bt-o1", "true").execute().code());
        assertEquals(0, api(token).getTrackerDetails("bt-o1").execute().body().getData().getUnread_count());
    }

    @Test
    public void detailDataStopsAtPlanLimit() throws Exception {
        String token = login("plan@x.com");
        create(token, "bt-p1");
        // All six opens are counted, but with a plan limit of 5 a page of ten holds only five
        // rows, and asking from offset 5 answers the payment-required status.
        for (int i = 0; i < 6; i++) open("bt-p1", "");
        DetailDataResponse d = api(token).getTrackerDetails("bt-p1", "10", "0").execute().body();
        assertEquals(6, d.getCount());
        assertEquals(5, d.getPlan_limit());
        assertEquals(5, d.getData().size());
        assertEquals(AppClass.PAYMENT_REQUIRED, api(token).getTrackerDetails("bt-p1", "10", "5").execute().code());
    }

    @Test
    public void deleteAnswers404ForUnknownTag() throws Exception {
        String token = login("delete@x.com");
        create(token, "bt-d1");
        assertEquals(200, api(token).deleteTracker("bt-d1").execute().code());
        // Deleting the same tag a second time answers 404.
        assertEquals(404, api(token).deleteTracker("bt-d1").execute().code());
    }

    @Test
    public void signaturesAreTheUsersTemplates() throws Exception {
        String token = login("sig@x.com");
        server.addSignature("sig@x.com", "<b>Sent with Mailcastr</b>");
        assertEquals("<b>Sent with Mailcastr</b>", api(token).getSignatures().execute().body().getResults().get(0).getTemplate());
    }

    @Test
    public void deviceIsKeptForTheUser() throws Exception {
        String token = login("device@x.com");
        assertEquals(200, api(token).registerToken("dev-1", "reg-1", "Pixel").execute().code());
        // Each stored device is an array whose index 1 holds the registration id passed as the
        // second argument.
        assertEquals("reg-1", server.user("device@x.com").devices.get(0)[1]);
    }
}
