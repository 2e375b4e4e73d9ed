/*
 * Removes a mail account from the device. It deletes the account's local store, then removes the
 * account from the messaging controller and preferences, drops the MailcastrAccount found by its
 * email, and finally recomputes which app services are enabled. A null account does nothing.
 */
package com.valmelio.mailcastr.jobqueue;

import android.content.Context;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.controller.MessagingController;
import com.valmelio.mailcastr.helper.Log;

public class DeleteAccount extends Job {
    Account account;
    Context context;

    public DeleteAccount(Context context,Account account) {
        super(new Params(1));
        this.context=context;
        this.account=account;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        deleteAccount();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
    public void deleteAccount(){
        // Concatenating a null account logs "accountnull" rather than throwing.
        Log.d("deleteAccount","account"+account);
        // Delete the local store of the account we're about to delete
        if (account != null) {
            try {
                account.getLocalStore().delete();
            } catch (Exception e) {
                // Ignore failures and go on removing the account
            }
            // This runs after the store deletion, whether or not that deletion succeeded.
            MessagingController.getInstance(context).deleteAccount(account);
            Preferences.getPreferences(context).deleteAccount(account);
            // The lookup is keyed by email and runs after the Account entry is removed, so the
            // MailcastrAccount record is found independently of it.
            MailcastrAccount mailcastrAccount = Preferences.getPreferences(context).getMailcastrAccount(account.
                    getEmail());
            if (mailcastrAccount != null) {
                mailcastrAccount.delete(Preferences.getPreferences(context));
            }
            Preferences.getPreferences(context).deleteAccount(account);
            // It runs last, so the service state reflects the account list after removal.
            AppClass.setServicesEnabled(context);
        }
    }
}
