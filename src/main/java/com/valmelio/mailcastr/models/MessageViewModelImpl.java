/*
 * Serves the message screen for one MailcastrAccount, whose token and provider go with every
 * server call. fetchMessageDetails calls the server directly and keeps only the entry that matches
 * the message's tag. The three update methods instead queue jobs on the app-wide JobManager and
 * return at once. updateTrackerStatus writes the new status to the local row first, so the list
 * reflects it before the server job runs.
 */
package com.valmelio.mailcastr.models;

import android.content.ContentValues;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.apis.requestTypes.GetImapIdStatusData;
import com.valmelio.mailcastr.apis.responseTypes.ImapIdStatus;
import com.valmelio.mailcastr.controller.MessagingController;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.interfaces.models.MessageViewModel;
import com.valmelio.mailcastr.jobqueue.ReadTracker;
import com.valmelio.mailcastr.jobqueue.UpdateTrackerJob;
import com.valmelio.mailcastr.jobqueue.UpdateUnReadInDb;
import com.valmelio.mailcastr.jobqueue.events.update.UpdateSuccess;
import com.valmelio.mailcastr.mailstore.LocalMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tracker state of one stored message, for the account that sent it.
 */
public class MessageViewModelImpl implements MessageViewModel {

    Context context;
    MailcastrAccount mailcastrAccount;
    JobManager jobManager;

    public MessageViewModelImpl(Context context, MailcastrAccount mailcastrAccount) {
        this.context = context;
        this.mailcastrAccount = mailcastrAccount;
        // The app-wide JobManager is used, so jobs queued here share one queue with the rest of
        // the app.
        jobManager = AppClass.getInstance().getJobManager();
    }

    /**
     * The server answers the statuses of all the account's trackers; the one of this message's tag
     * goes to the listener.
     */
    public void fetchMessageDetails(final LocalMessage message, final OnFetchDetailsListener listener) {
        Call<Object> call = APIManager.ApiCall(mailcastrAccount.getToken(), mailcastrAccount.getProvider()).getImapIdStatus(new GetImapIdStatusData());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == AppClass.SUCCESS) {
                    Gson gson = new Gson();
                    // The body arrives as an untyped Object, so it is written back to JSON and
                    // read again as ImapIdStatus[] to get typed entries.
                    for (ImapIdStatus status : gson.fromJson(gson.toJson(response.body()), ImapIdStatus[].class)) {
                        // The loop does not stop at the first match, so each entry with this tag
                        // calls the listener again.
                        if (message.getTag().equals(status.getTag())) {
                            listener.onFetchDetailsSuccess(status);
                        }
                    }
                } else if (response.code() == AppClass.NOT_AUTHORIZED || response.code() == AppClass.FORBIDDEN) {
                    // Only NOT_AUTHORIZED and FORBIDDEN clear the account; any other unsuccessful
                    // code gets no callback.
                    listener.onClearAccount();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }

    public void updateTrackerRead(String id, String read, OnUpdateReadListener listener) {
        // The ReadTracker job runs in the background with the account's token and provider, after
        // this method has returned.
        jobManager.addJobInBackground(new ReadTracker(id, read, mailcastrAccount.getToken(), mailcastrAccount.getProvider()));
    }

    public void updateTrackerUnreadInDb(String id) {
        // Only MailUnReadCount, set to 0, goes to the job with the id, so no other column is
        // touched by these values.
        ContentValues values = new ContentValues();
        values.put("MailUnReadCount", 0);
        jobManager.addJobInBackground(new UpdateUnReadInDb(id, context, values));
    }

    public void updateTrackerStatus(String id, String status, OnUpdateStatusListener listener) {
        // Integer.parseInt throws NumberFormatException for a non-numeric status before any job is
        // queued. The local update goes through MailcastrProvider, whose notifyChange refreshes
        // the lists at once.
        MessagingController.getInstance(context).setLocalMessageStatus(new UpdateSuccess(id, Integer.parseInt(status)));
        // The server-side change follows as a background job that carries the account's
        // credentials.
        jobManager.addJobInBackground(new UpdateTrackerJob(context, id, status, mailcastrAccount.getToken(), mailcastrAccount.getProvider()));
    }
}
