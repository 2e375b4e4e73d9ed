/*
 * Opens one stored message from a push notice: the tracking account is found by the push address
 * and the message by its local id, and the screen finishes at once if either is missing. A
 * presenter records the read time, fetches the open count and status, and sends mute toggles; its
 * results come back through the MessageView methods, which post UI work to the main thread.
 */
package com.valmelio.mailcastr.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.ImapIdStatus;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.interfaces.views.MessageView;
import com.valmelio.mailcastr.mailstore.LocalMessage;
import com.valmelio.mailcastr.models.MessageViewModelImpl;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.MessageViewPresenterImpl;

/**
 * The stored message a push notice names (extras local_msg_id and push_email): its opens and
 * tracker status. Opening it marks its opens read.
 */
public class MessageViewActivity extends AppCompatActivity implements MessageView {

    /**
     * Status value meaning muted; any other value shows as not muted.
     */
    private static final int MUTE = 1;

    private String email;
    private LocalMessage message;
    private MessageViewPresenterImpl presenter;
    private TextView tvStatus;
    private Button bnMute;
    /**
     * Holds 0 until onFetchDetailsSuccess copies the server's value.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);
        email = getIntent().getStringExtra("push_email");
        MailcastrAccount mailcastrAccount = Preferences.getPreferences(this).getMailcastrAccount(email);
        message = LocalMessage.load(this, getIntent().getStringExtra("local_msg_id"));
        // Returning here leaves the presenter unset, which is why onDestroy checks it for null.
        if (mailcastrAccount == null || message == null) {
            finish();
            return;
        }
        presenter = new MessageViewPresenterImpl(this, new MessageViewModelImpl(this, mailcastrAccount));
        tvStatus = findViewById(R.id.tvMessageStatus);
        bnMute = findViewById(R.id.bnMessageMute);
        ((TextView) findViewById(R.id.tvMessageSubject)).setText(message.getSubject() == null || message.getSubject().isEmpty()
                ? getString(R.string.no_subject) : message.getSubject());
        bnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: status 1 becomes 0, and any other value, say 2, becomes 1; the new
                // value goes out as a decimal string and the label then offers the opposite
                // action.
                status = status == MUTE ? 0 : MUTE;
                presenter.updateTrackerStatus(message.getTag(), Integer.toString(status));
                bnMute.setText(status == MUTE ? R.string.detail_unmute : R.string.mute);
            }
        });
        // The read mark, keyed by the message's tag and stamped with the current date in the API's
        // format, is sent before the details fetch starts.
        presenter.updateTrackerRead(message.getTag(), DateConversions.dateToStringForAPI(DateConversions.getCurrentDate()));
        presenter.fetchMessageDetails(message);
    }

    @Override
    public void onFetchDetailsSuccess(final ImapIdStatus detailResponse) {
        // The callback may arrive off the main thread, so views are touched only inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status = detailResponse.getStatus();
                // A null last read time shows the not-opened text; otherwise the read count and
                // the formatted last read time are shown.
                tvStatus.setText(detailResponse.getLast_read_time() == null ? getString(R.string.detail_not_opened)
                        : getString(R.string.message_opens, detailResponse.getRead_count(),
                        DateConversions.dateToStringSeeAll(detailResponse.getLast_read_time(), MessageViewActivity.this)));
                bnMute.setText(status == MUTE ? R.string.detail_unmute : R.string.mute);
                bnMute.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The server no longer takes the account: its data goes and the intro opens.
     */
    @Override
    public void onClearAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every stored account with the same address has its data cleared before the intro
                // replaces the screens.
                for (Account account : Preferences.getPreferences(MessageViewActivity.this).getAccounts()) {
                    if (account.getEmail().equals(email)) {
                        new TrackerModelImpl(MessageViewActivity.this, account).clearData(email);
                    }
                }
                SeeAllActivity.startIntro(MessageViewActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
