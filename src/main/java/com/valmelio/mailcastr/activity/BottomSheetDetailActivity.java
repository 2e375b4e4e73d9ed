/*
 * Shows one tracker, passed whole as "details", for the account whose uuid is in "ACCOUNT".
 * onCreate binds the views and registers for EventBus events, then asks the presenter and the
 * model for the first opens. Opens arrive as DetailSuccess events, and refreshed tracker data
 * arrives as EmailViewReadDetail events; both are filtered by the tracker's uuid. Each button
 * sends its change through the presenter or model and updates the local trackerData at once,
 * without waiting for an answer. show() then redraws every text and button from trackerData, so
 * trackerData is the one source of what is displayed.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.adapters.SeeAllAdapter;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.interfaces.models.TrackerModel;
import com.valmelio.mailcastr.interfaces.views.ReadDetailView;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.DetailPresenter;
import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;
import com.valmelio.mailcastr.presenters.events.read.detail.DetailSuccess;
import com.valmelio.mailcastr.presenters.events.read.detail.EmailViewReadDetail;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One tracker and its latest opens: mark read, track or mute, delete, and see all opens.
 */
public class BottomSheetDetailActivity extends AppCompatActivity implements ReadDetailView, TrackerModel.OnFetchSeeAllDetailsListener {

    /**
     * Opens shown here; see-all pages through the rest.
     */
    private static final int OPENS_SHOWN = 3;
    /**
     * Status values are sent to the backend as decimal strings. 0 means neither muted nor
     * untracked.
     */
    private static final int MUTE = 1;
    private static final int UNTRACK = 2;

    private Account account;
    private TrackerData trackerData;
    private TrackerModelImpl model;
    private DetailPresenter presenter;
    private final ArrayList<ActivityData> opens = new ArrayList<>();
    private SeeAllAdapter adapter;
    private TextView tvSubject, tvRecipients, tvSent, tvOpens;
    private Button bnMarkRead, bnTrack, bnMute;
    /**
     * Becomes true once a DetailSuccess carrying server details has been shown.
     */
    private boolean serverOpensShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_sheet_detail);
        // The account is looked up by uuid, so it is the same object Preferences hands to other
        // screens.
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("ACCOUNT"));
        // The tracker must be in the intent, because its uuid is read a few lines below.
        trackerData = (TrackerData) getIntent().getSerializableExtra("details");
        model = TrackerModelImpl.getInstance(this, account);
        presenter = new DetailPresenter(this, model);
        // Registered before the requests at the end of onCreate, so their events reach this
        // screen. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        tvSubject = findViewById(R.id.tvDetailSubject);
        tvRecipients = findViewById(R.id.tvDetailRecipients);
        tvSent = findViewById(R.id.tvDetailSent);
        tvOpens = findViewById(R.id.tvDetailOpens);
        bnMarkRead = findViewById(R.id.bnDetailMarkRead);
        bnTrack = findViewById(R.id.bnDetailTrack);
        bnMute = findViewById(R.id.bnDetailMute);
        adapter = new SeeAllAdapter(this, trackerData.getUuid(), opens, null);
        adapter.notifyDataChange(true, 0);
        ((ListView) findViewById(R.id.lvDetailOpens)).setAdapter(adapter);
        // The first draw uses only the intent's data, before any answer comes back.
        show();

        bnMarkRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read time is the current date in the API format. Zeroing the local unread
                // count hides this button straight away.
                presenter.updateTrackerRead(trackerData.getUuid(), DateConversions.dateToStringForAPI(DateConversions.getCurrentDate()));
                trackerData.setUnread_count(0);
                show();
            }
        });
        // The same cycle as the Read list's buttons: track turns tracking off and on again, mute
        // toggles notices while the tracker is tracked.
        bnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example: status 2 becomes 0, while status 0 or 1 becomes 2. Muting is
                // therefore cleared when tracking is turned off.
                setStatus(trackerData.getStatus() == UNTRACK ? 0 : UNTRACK);
            }
        });
        bnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the tracker is untracked. Otherwise 0 becomes 1 and 1
                // becomes 0.
                if (trackerData.getStatus() != UNTRACK) {
                    setStatus(trackerData.getStatus() == MUTE ? 0 : MUTE);
                }
            }
        });
        findViewById(R.id.bnDetailDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.deleteTracker(trackerData.getUuid());
                // The screen closes without waiting for the delete to finish.
                finish();
            }
        });
        findViewById(R.id.bnDetailSeeAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BottomSheetDetailActivity.this, SeeAllActivity.class);
                // Only the uuids are passed. SeeAllActivity looks the account up again.
                intent.putExtra("ACCOUNT", account.getUuid());
                intent.putExtra("tag", trackerData.getUuid());
                startActivity(intent);
            }
        });

        // Both requests ask for the first OPENS_SHOWN opens. The model's listener answers are
        // ignored here, because the opens come back as DetailSuccess events.
        presenter.getReadDetails(trackerData.getUuid(), 0, OPENS_SHOWN);
        model.fetchSeeAllDetails(trackerData.getUuid(), OPENS_SHOWN, 0, false, this);
    }

    private void setStatus(int status) {
        // The status is sent as "0", "1" or "2", and the local copy changes before any reply
        // arrives.
        model.updateTrackerStatus(trackerData.getUuid(), Integer.toString(status));
        trackerData.setStatus(status);
        show();
    }

    private void show() {
        String subject = trackerData.getMail_data().getSubject();
        // A null or empty subject shows the no-subject text.
        tvSubject.setText(subject == null || subject.isEmpty() ? getString(R.string.no_subject) : subject);
        StringBuilder recipients = new StringBuilder();
        if (trackerData.getMail_data().getReceiver() != null) {
            for (Receiver receiver : trackerData.getMail_data().getReceiver()) {
                if (recipients.length() > 0) recipients.append(", ");
                // Each receiver shows its name when it has a non-empty one, otherwise its address.
                // A named receiver followed by an unnamed one gives "name, address".
                recipients.append(receiver.getName() != null && !receiver.getName().isEmpty() ? receiver.getName() : receiver.getEmail());
            }
        }
        tvRecipients.setText(recipients);
        tvSent.setText(getString(R.string.detail_sent, DateConversions.dateToStringSeeAll(trackerData.getCreated_at(), this)));
        // With no last read date the tracker shows as not opened, whatever its counts say.
        tvOpens.setText(trackerData.getLast_read_date() == null ? getString(R.string.detail_not_opened)
                : getString(R.string.detail_opens, trackerData.getRead_count(), trackerData.getUnread_count(),
                DateConversions.dateToStringSeeAll(trackerData.getLast_read_date(), this)));
        bnMarkRead.setVisibility(trackerData.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
        bnTrack.setText(trackerData.getStatus() == UNTRACK ? R.string.track : R.string.detail_untrack);
        bnMute.setText(trackerData.getStatus() == MUTE ? R.string.detail_unmute : R.string.mute);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmailViewReadDetail event) {
        // Events for other trackers are ignored. A matching event replaces the whole trackerData
        // before redrawing.
        if (trackerData.getUuid().equals(event.getData().getUuid())) {
            trackerData = event.getData();
            show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DetailSuccess event) {
        if (trackerData.getUuid().equals(event.getTag())) {
            // The cached opens carry times only; once the server's opens are shown they stay.
            boolean fromServer = false;
            // The list counts as from the server if any single open has details.
            for (ActivityData open : event.getData()) fromServer |= open.getDetails() != null;
            // Worked example: once server opens are shown, a later cached list is dropped. A
            // cached list followed by the server's list is replaced.
            if (serverOpensShown && !fromServer) return;
            serverOpensShown = fromServer;
            opens.clear();
            // At most OPENS_SHOWN opens are kept. Five opens give the first three, and two opens
            // give both.
            opens.addAll(event.getData().subList(0, Math.min(OPENS_SHOWN, event.getData().size())));
            adapter.notifyDataChange(true, opens.size());
        }
    }

    // The opens come back as DetailSuccess events; these answers are for the see-all screen.
    @Override
    public void onSuccess(SeeAllSuccess event) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onPaymentRequired() {
    }

    @Override
    public void onPaymentNotRequired() {
    }

    /**
     * Runs on the UI thread because it starts another screen.
     */
    @Override
    public void onClearAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SeeAllActivity.startIntro(BottomSheetDetailActivity.this);
            }
        });
    }

    @Override
    public void onShowUpdate() {
        // Runs on the UI thread because it shows a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.showUpdateDialog(BottomSheetDetailActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The presenter is unregistered here as well, so the bus stops delivering to it when this
        // screen is destroyed.
        EventBus.getDefault().unregister(presenter);
    }
}
