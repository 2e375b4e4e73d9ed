/*
 * Signs in one account, queues four jobs on the application's JobManager and waits until a
 * callback has seen four successful runs. It then checks one effect of each job: a tracker the
 * server lists, a contact stored for the user, and a provider row whose unread count was reset.
 * The jobs may finish in any order, so the test counts successes instead of waiting on a
 * particular job. The provider row is inserted before UpdateAllUnreadInDb is queued, so that job
 * has a row to change.
 */
package com.valmelio.mailcastr.jobqueue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.TestBackend;
import com.valmelio.mailcastr.apis.requestTypes.Contact;
import com.valmelio.mailcastr.apis.requestTypes.ContactsData;
import com.valmelio.mailcastr.apis.requestTypes.CreateTrackerData;
import com.valmelio.mailcastr.apis.requestTypes.To;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.signIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JobStartersTest {

    @Test
    public void eachJobRunsThroughTheAppsJobManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A concurrent list, because the callback may add to it from a thread other than the
        // test's while await reads its size.
        List<String> succeeded = new CopyOnWriteArrayList<>();
        JobManager jobs = AppClass.getInstance().getJobManager();
        // The callback is registered before any job is added, so no run can finish unseen.
        jobs.addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onJobRun(Job job, int resultCode) {
                // Only RESULT_SUCCEED counts: a run that fails or is to be retried adds nothing,
                // and the await below keeps waiting.
                if (resultCode == JobManagerCallback.RESULT_SUCCEED) succeeded.add(job.getClass().getSimpleName());
            }
        });
        Account ann = signIn("ann");
        // The stored record for ann's address gives the token and provider that each API job below
        // is built with.
        MailcastrAccount record = Preferences.getPreferences(app).getMailcastrAccount(ann.getEmail());
        String token = record.getToken(), provider = record.getProvider();

        CreateTrackerData tracker = new CreateTrackerData();
        // A tag made from the account's uuid, so two accounts cannot share it.
        tracker.setTag("t-" + ann.getUuid());
        tracker.setTo(new ArrayList<>(Collections.singletonList(new To("Bob", "bob@example.org"))));
        jobs.addJobInBackground(new CreateTrackerJob(tracker, token, provider, null));
        ContactsData contacts = new ContactsData();
        contacts.setUser(ann.getEmail());
        contacts.setData(Collections.singletonList(new Contact("Bob", Collections.singletonList("bob@example.org"))));
        jobs.addJobInBackground(new ContactsJob(contacts, token, provider));
        jobs.addJobInBackground(new GetConfigJob(token, provider));
        // Seeds a row with an unread count of 3; the final assertion expects UpdateAllUnreadInDb
        // to have brought it to 0.
        ContentValues row = new ContentValues();
        row.put("MailTag", "t-1");
        row.put("MailUnReadCount", 3);
        app.getContentResolver().insert(MailcastrProvider.mailcastrUri, row);
        jobs.addJobInBackground(new UpdateAllUnreadInDb(app));

        // Four is the number of jobs queued above, one success each.
        await(() -> succeeded.size() == 4);
        // With every filter null the list's count is the user's total, so 1 means CreateTrackerJob
        // made exactly one tracker.
        assertEquals(1, APIManager.ApiCall(token, provider).getTrackerList(null, null, null, null).execute().body().getCount());
        assertEquals(1, TestBackend.get().user(ann.getEmail()).contacts.size());
        // try-with-resources closes the cursor even when the assertion throws.
        try (Cursor c = app.getContentResolver().query(MailcastrProvider.mailcastrUri, null, "MailTag=?", new String[]{"t-1"}, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(c.getColumnIndex("MailUnReadCount")));
        }
    }
}
