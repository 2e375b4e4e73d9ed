/*
 * Uploads a contacts payload to the server with the account's token and provider, waiting for
 * network and persisting across restarts until the call completes.
 */
package com.valmelio.mailcastr.jobqueue;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.apis.requestTypes.ContactsData;
import com.valmelio.mailcastr.helper.APIManager;

import retrofit2.Response;

public class ContactsJob extends Job {
    ContactsData data;
    String token,provider;
    public ContactsJob(ContactsData data,String token,String provider) {
        // persist keeps the data, token and provider queued, so an upload requested while offline
        // still runs later.
        super(new Params(1).requireNetwork().persist());
        this.data=data;
        this.token=token;
        this.provider=provider;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        uploadUserContacts(data);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A network exception from execute triggers a retry with exponential backoff from 1000 ms.
        // A non-success status code does not throw, so it is never retried.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }
    public void uploadUserContacts(ContactsData contactsData) throws Throwable {
        Response<?> response= APIManager.ApiCallContact(token,provider).uploadContacts(contactsData).execute();
        if (response.code()==AppClass.SUCCESS)
        {

        }else {

        }
    }
}
