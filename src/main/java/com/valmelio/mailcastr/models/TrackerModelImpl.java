/*
 * Acts as the tracker data model for one mail account. It calls the tracker REST API through
 * Retrofit calls built by APIManager, stores tracker and activity rows through a content provider
 * and background JobManager jobs, and reports outcomes through listener callbacks or EventBus
 * events. getInstance keeps one shared instance for the current account, swaps it when the account
 * email changes, and registers it on the EventBus so it receives DeleteSuccess, UpdateSuccess and
 * UserData events. Several network methods check the login timestamp first; when it has expired
 * they refresh the token, store it with setNewToken and call themselves again, while a FORBIDDEN
 * or NOT_AUTHORIZED answer logs the account out through clearData. The read and sent lists fetch
 * pages of 15, and the loadingRead and loadingSent flags let only one request of each kind run at
 * a time.
 */
package com.valmelio.mailcastr.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.apis.responseTypes.DetailDataResponse;
import com.valmelio.mailcastr.apis.responseTypes.ReadTrackerResponse;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.apis.responseTypes.RefreshLoginResponse;
import com.valmelio.mailcastr.apis.responseTypes.SentTrackerResponse;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.apis.responseTypes.TrackerDetailsResponse;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.controller.MessagingController;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.helper.LoginExpireCheck;
import com.valmelio.mailcastr.helper.NetworkAvailability;
import com.valmelio.mailcastr.helper.TrackerIds;
import com.valmelio.mailcastr.interfaces.models.TrackerModel;
import com.valmelio.mailcastr.jobqueue.AddActivityInDbJob;
import com.valmelio.mailcastr.jobqueue.AddTrackerInDBJob;
import com.valmelio.mailcastr.jobqueue.DeletDatabaseDataJob;
import com.valmelio.mailcastr.jobqueue.DeleteAccount;
import com.valmelio.mailcastr.jobqueue.DeleteTrackerInDbJob;
import com.valmelio.mailcastr.jobqueue.DeleteTrackerJob;
import com.valmelio.mailcastr.jobqueue.GetActivityFromDbJob;
import com.valmelio.mailcastr.jobqueue.ReadTracker;
import com.valmelio.mailcastr.jobqueue.UpdateTrackerInDb;
import com.valmelio.mailcastr.jobqueue.UpdateTrackerJob;
import com.valmelio.mailcastr.jobqueue.UpdateTrackerNotification;
import com.valmelio.mailcastr.jobqueue.UpdateUnReadInDb;
import com.valmelio.mailcastr.jobqueue.events.delete.DeleteSuccess;
import com.valmelio.mailcastr.jobqueue.events.update.UpdateSuccess;
import com.valmelio.mailcastr.models.events.EmailViewReadDetail;
import com.valmelio.mailcastr.models.events.ErrorNotFound;
import com.valmelio.mailcastr.models.events.ShowUpdate;
import com.valmelio.mailcastr.models.events.detail.DetailFailure;
import com.valmelio.mailcastr.models.events.detail.DetailSuccess;
import com.valmelio.mailcastr.models.events.help.EmailInstructionsFailure;
import com.valmelio.mailcastr.models.events.help.EmailInstructionsSuccess;
import com.valmelio.mailcastr.models.events.help.NoInternet;
import com.valmelio.mailcastr.models.events.help.SubscribeFailure;
import com.valmelio.mailcastr.models.events.help.SubscribeSuccess;
import com.valmelio.mailcastr.models.events.read.HideLoader;
import com.valmelio.mailcastr.models.events.read.ReadTrackerFailure;
import com.valmelio.mailcastr.models.events.read.ReadTrackerForbidden;
import com.valmelio.mailcastr.models.events.read.ShowLoader;
import com.valmelio.mailcastr.models.events.sent.SentTrackerFailure;
import com.valmelio.mailcastr.models.events.sent.SentTrackerForbidden;
import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackerModelImpl implements TrackerModel{
    /**
     * Holds the server's sent total, rewritten from each successful sent page and zeroed by
     * clearTrackerDatas. Being static, it is shared by every instance and outlives the instance
     * swap in getInstance; within this class only the debug log reads it.
     */
    public static int sentCount=0;
    private static Map<String , TrackerModelImpl> trackerModelMap =new HashMap<>();
    private String TAG=TrackerModelImpl.class.getSimpleName();
    /**
     * Reset to null when a first read page arrives and then stored as read_last_fetch_date, so
     * that preference is rewritten on each first-page load.
     */
    private String readBefore = null;
    SharedPreferences sharedPreferences;
    JobManager jobManager;
    Context context;
    /**
     * Set before a sent-list request and cleared on every exit: the cached short-circuit, no
     * network, any response, or failure. A call made while one is in flight therefore returns
     * without doing anything.
     */
    private boolean loadingSent = false;
    /**
     * Reset to null on a first sent page and then stored as sent_last_fetch_date.
     */
    private String sentBefore=null;
    Account account;
    /**
     * Per-email settings object looked up in the constructor. It supplies the token, provider,
     * login timestamp, stored counts and G identifier to nearly every method. It stays null when
     * the instance is built without an account, so the network and list methods need an instance
     * built with one.
     */
    MailcastrAccount mailcastrAccount;
    /**
     * Holds the single instance handed out by getInstance. clearTrackerDatas sets it to null so
     * that the next getInstance call builds and registers a fresh one.
     */
    private static TrackerModelImpl trackerModel;



    /**
     * Reads the default SharedPreferences and the app-wide JobManager once; every job this model
     * queues goes through that JobManager.
     */
    public TrackerModelImpl(Context context, Account account) {
        this.context=context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        jobManager= AppClass.getInstance().getJobManager();
        this.account = account;
        if(account!=null){
            this.mailcastrAccount = Preferences.getPreferences(context).getMailcastrAccount(account.getEmail());
        }

    }


    /**
     * Returns the shared instance, rebuilding it when the cached one has no account or belongs to
     * a different email. For example, with an instance for account A, a call for account B
     * unregisters the old object from the EventBus before replacing it, so only one instance
     * reacts to job events. A call for the same email returns the existing object even when a
     * different Context is passed.
     */
    public  static TrackerModelImpl getInstance(Context context , Account account){
        if(trackerModel==null){
            trackerModel =new TrackerModelImpl(context , account);
        }else {

            // The email comparison runs only when the cached instance has an account, so the
            // account argument must be non-null whenever such an instance is cached.
            if(trackerModel.account==null || !account.getEmail().equals(trackerModel.account.getEmail())){
                EventBus.getDefault().unregister(trackerModel);
                trackerModel=new TrackerModelImpl(context , account);
            }
        }
        // Only the shared instance takes the jobs' result events.
        if(!EventBus.getDefault().isRegistered(trackerModel)){
            EventBus.getDefault().register(trackerModel);
        }
        return trackerModel;
    }


    /**
     * Guards fetchSeeAllDetails so only one detail request runs at a time; both Retrofit callbacks
     * set it back to false.
     */
    Boolean loadingDetails = false;
    /**
     * Fetches the user's plan data for the listener. When the stored login has expired, it first
     * refreshes the token and then calls itself again with the same listener, so the retry takes
     * the fresh-token branch. A SUCCESS code reaches onUserPlanDetailsSuccess and a transport
     * failure reaches onUserPlanDetailsFailure; UPDATE posts ShowUpdate, and any other code
     * produces no callback.
     */
    @Override
    public void getDetails(final OnGetUserPlanDetailsFinishedListener listener) {
        if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {

            Call<UserData> userData = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).getUserData();
            userData.enqueue(new Callback<UserData>() {
                @Override
                public void onResponse(Call<UserData> call, Response<UserData> response) {
                    if(response.code()== AppClass.SUCCESS){
                        UserData userData = response.body();
                        listener.onUserPlanDetailsSuccess(userData);
                    }else if(response.code()==AppClass.UPDATE){
                        EventBus.getDefault().post(new ShowUpdate());
                    }
                }

                @Override
                public void onFailure(Call<UserData> call, Throwable t) {
                    listener.onUserPlanDetailsFailure();
                }
            });

        } else {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The current token is sent as the refresh credential. If the refresh request itself
            // fails, nothing happens and the listener is never called.
            Call<RefreshLoginResponse> refreshLogin = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).refreshLogin(mailcastrAccount.getToken());
            refreshLogin.enqueue(new Callback<RefreshLoginResponse>() {
                @Override
                public void onResponse(Call<RefreshLoginResponse> call, Response<RefreshLoginResponse> response) {
                    if (response.code() == AppClass.SUCCESS) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // Besides the account timestamp that setNewToken writes, a per-email key
                        // of email plus ".LOGIN_TIMESTAMP" is kept in the default preferences;
                        // clearData removes that same key.
                        editor.putLong(mailcastrAccount.getEmail()+ ".LOGIN_TIMESTAMP", System.currentTimeMillis());
                        editor.apply();
                        String newToken = response.body().getToken();
                        setNewToken(newToken , mailcastrAccount.getToken());
                        getDetails(listener);

                    } else if(response.code()==AppClass.FORBIDDEN){
                        // A rejected refresh wipes this account's local state through clearData,
                        // and the listener gets no callback.
                        clearData();
                    }else if (response.code()==AppClass.NOT_AUTHORIZED){
                        clearData();
                    }

                }

                @Override
                public void onFailure(Call<RefreshLoginResponse> call, Throwable t) {

                }
            });

        }
    }

    /**
     * Swaps the account's token for a refreshed one. Callers pass mailcastrAccount.getToken() as
     * oldToken, and that argument is evaluated before setToken runs, so APIManager.removeToken
     * receives the previous token. The login timestamp is then set to now and the account saved,
     * so each caller's retry is checked against the new time. With no account loaded it does
     * nothing.
     */
    private void setNewToken(String newToken, String oldToken) {
        if(mailcastrAccount!=null) {
            APIManager.removeToken(oldToken);
            mailcastrAccount.setToken(newToken);
            mailcastrAccount.setLogin_timestamp(System.currentTimeMillis());
            mailcastrAccount.save(Preferences.getPreferences(context));
        }
    }

    /**
     * Clears every key in the default preferences first, then queues one DeleteAccount job for
     * each account that Preferences lists. The deletions run later on the job queue, not before
     * this returns.
     */
    @Override
    public void clearAllAccounts() {
        clearAllData();
        for (Account acc : Preferences.getPreferences(context).getAccounts()) {
            deleteAccount(acc);
        }
    }

    /**
     * Deletes the given settings object from Preferences; a null argument does nothing.
     */
    public void clearMailcastrAccount(MailcastrAccount mcAccount){
        if(mcAccount!=null){
            mcAccount.delete(Preferences.getPreferences(context));
        }
    }
    /**
     * Wipes the whole default preferences file, so the counts, fetch dates, the LOGIN flag and the
     * per-email login timestamps of every account go at once. It then clears analytics users and
     * deletes the Firebase instance ID on a background thread.
     */
    @Override
    public void clearAllData() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        Analytics.clearAnalyticsUsers();
        deleteFirebaseToken();
    }

    /**
     * Logs out the current account. It queues the account's deletion, updates the LOGIN flag,
     * drops its login timestamp key, detaches this model, queues a database wipe and deletes the
     * Firebase instance ID. Many response handlers call it on FORBIDDEN or NOT_AUTHORIZED, and
     * after it runs this object no longer receives EventBus events.
     */
    @Override
    public void clearData() {
       // deleteAccount only queues a job, so the account being removed is left out of the count.
       if(account!=null){
           deleteAccount(account);
       }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // LOGIN is set to false only when no other account remains. For example, with stored
        // accounts A and B and A current, others is 1 and LOGIN is left as it is; with only A
        // stored, others is 0 and LOGIN becomes false. With no current account, every stored
        // account counts.
        int others = 0;
        for (MailcastrAccount stored : Preferences.getPreferences(context).getMailcastrAccounts()) {
            if (account == null || !stored.getEmail().equals(account.getEmail())) others++;
        }
        if(others<1) {
            editor.putBoolean(AppClass.LOGIN, false);
        }
        if(mailcastrAccount!=null) {
            editor.remove(mailcastrAccount.getEmail() + ".LOGIN_TIMESTAMP");
        }
        editor.apply();

        // clearTrackerDatas runs before the database job is added. It nulls the shared instance,
        // so the next getInstance call builds a new one.
        clearTrackerDatas();
        Analytics.clearAnalyticsUsers();
        jobManager.addJobInBackground(new DeletDatabaseDataJob(context));
        deleteFirebaseToken();
    }

    @Override
    public void clearData(String email) {
        // A null email does nothing. Otherwise the MailcastrAccount stored for the given email is
        // deleted first, then the current instance's account is cleared.
        if(email!=null) {
            // This local variable shadows the field, so the field keeps the current instance's
            // account, and clearData then works on that account.
            MailcastrAccount mailcastrAccount = Preferences.getPreferences(context).getMailcastrAccount(email);
            if(mailcastrAccount!=null) {
                Preferences.getPreferences(context).deleteAccount(mailcastrAccount);
            }
            clearData();
        }
    }

    /**
     * Fetches one tracker's details and posts them as EmailViewReadDetail. UPGRADE, any unlisted
     * code and a network failure post nothing. When the login has expired, it refreshes the token
     * and calls itself again with the same uuid; FORBIDDEN or NOT_AUTHORIZED on the refresh clears
     * the account.
     */
    @Override
    public void getDetail(final String uuid) {

        if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {
            Call<TrackerDetailsResponse> trackerDetails = APIManager.ApiCall(mailcastrAccount.getToken(), mailcastrAccount.getProvider()).getTrackerDetails(uuid);
            trackerDetails.enqueue(new Callback<TrackerDetailsResponse>() {
                @Override
                public void onResponse(Call<TrackerDetailsResponse> call, Response<TrackerDetailsResponse> response) {
                    if (response.code() == AppClass.SUCCESS) {
                        EventBus.getDefault().post(new EmailViewReadDetail(response.body().getData()));
                    } else if (response.code() == AppClass.UPGRADE) {
                    } else if (response.code() == AppClass.UPDATE) {
                        EventBus.getDefault().post(new ShowUpdate());
                    }
                }

                @Override
                public void onFailure(Call<TrackerDetailsResponse> call, Throwable t) {

                }
            });
        }else{
            Call<RefreshLoginResponse> refreshLogin = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).refreshLogin(mailcastrAccount.getToken());
            refreshLogin.enqueue(new Callback<RefreshLoginResponse>() {
                @Override
                public void onResponse(Call<RefreshLoginResponse> call, Response<RefreshLoginResponse> response) {
                    if (response.code() == AppClass.SUCCESS) {
                        setNewToken(response.body().getToken(), mailcastrAccount.getToken());
                        getDetail(uuid);
                    } else if(response.code()==AppClass.FORBIDDEN){
                        clearData();
                    }else if (response.code()==AppClass.NOT_AUTHORIZED){
                        clearData();
                    }

                }

                @Override
                public void onFailure(Call<RefreshLoginResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Only queues a DeleteAccount job, so the account still exists when this returns.
     */
    @Override
    public void deleteAccount(Account account) {
        AppClass.getInstance().getJobManager().addJobInBackground(new DeleteAccount(context, account));
    }

    /**
     * FirebaseInstanceId.deleteInstanceId blocks on network I/O, so it runs on a new thread. An
     * IOException is only printed, and the caller is never told whether the deletion worked.
     */
    @Override
    public void deleteFirebaseToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(FirebaseInstanceId.getInstance()!=null) {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Delegates to deleteTrackerInDb, so only the local row is removed; the server is not
     * contacted.
     */
    @Override
    public void removeTracker(String uuid) {
        deleteTrackerInDb(uuid);
    }

    /**
     * Updates the in-memory account and the single "read_count" key. That key is not tied to an
     * email, so all accounts share it, and commit writes it synchronously on the calling thread.
     * getReadTrackerList reseeds readCount from this key.
     */
    @Override
    public void saveReadCount(int read_count) {
        if(mailcastrAccount!=null) {
            mailcastrAccount.setRead_count(read_count);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("read_count", read_count);
        editor.commit();
    }

    /**
     * Works like saveReadCount for the sent total, under the "sent_count" key.
     */
    @Override
    public void saveSentCount(int sent_count) {
        if(mailcastrAccount!=null) {
            mailcastrAccount.setSent_count(sent_count);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("sent_count", sent_count);
        editor.commit();
    }

    /**
     * Records the time of the last successful list fetch under "timeMillis"; both list loaders
     * call it when a successful response carries a body.
     */
    @Override
    public void saveLastUpdatedTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("timeMillis", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Posts ErrorNotFound. The list, detail and help calls route UPGRADE responses here.
     */
    @Override
    public void errorNotFound() {
        EventBus.getDefault().post(new ErrorNotFound());
    }

    /**
     * Queues one AddTrackerInDBJob per tracker, mapping the API object onto the provider's column
     * names. Entries without a uuid are skipped, so a page of 15 with one missing uuid queues 14
     * jobs. isRead puts MailReadApi as 1 for read-list rows, otherwise MailSentApi as 1 for
     * sent-list rows. The other flag is not put at all, and every row is tied to the given account
     * through MailGIdentifier.
     */
    @Override
    public void addTrackerDatas(MailcastrAccount mcAccount, ArrayList<TrackerData> trackerDatas, boolean isRead) {
        for (int i = 0; i < trackerDatas.size(); i++) {
            TrackerData mcTrackerData = trackerDatas.get(i);
            if (mcTrackerData.getUuid() != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("MailTag", mcTrackerData.getUuid());
                contentValues.put("MailGIdentifier", mcAccount.getG_identifier());
                contentValues.put("MailCreatedAt", DateConversions.dateToString(mcTrackerData.getCreated_at()));
                // MailLastReadAt is left out, rather than put as null, when the tracker has never
                // been read.
                if (mcTrackerData.getLast_read_date() != null) {
                    contentValues.put("MailLastReadAt", DateConversions.dateToString(mcTrackerData.getLast_read_date()));
                }
                contentValues.put("MailReadCount", mcTrackerData.getRead_count());
                contentValues.put("MailMsgCount", mcTrackerData.getMail_data().getMsg_count());
                if (isRead) {
                    contentValues.put("MailReadApi", 1);
                } else {
                    contentValues.put("MailSentApi", 1);
                }
                contentValues.put("MailId", mcTrackerData.getMail_data().getSender());
                // The message id comes from TrackerIds.getValidMessageId, which receives the whole
                // tracker rather than a single mail_data field.
                contentValues.put("MailRfcMessageId", TrackerIds.getValidMessageId(mcTrackerData));
                contentValues.put("MailRfcThreadId", mcTrackerData.getMail_data().getRfc822_threadid());
                contentValues.put("MailThreadId", mcTrackerData.getMail_data().getThreadid());
                contentValues.put("MailPermMsgId", mcTrackerData.getMail_data().getPermmsgid());
                contentValues.put("MailVendorMessageId", mcTrackerData.getMail_data().getVendor_messageid());
                contentValues.put("MailVendorThreadId", mcTrackerData.getMail_data().getVendor_threadid());
                contentValues.put("MailUnReadCount", mcTrackerData.getUnread_count());
                // Receivers are stored as the JSON string built by convertReceiverToString.
                contentValues.put("MailReceiver", convertReceiverToString(mcTrackerData.getMail_data().getReceiver()));
                contentValues.put("MailStatus", mcTrackerData.getStatus());
                contentValues.put("MailSubject", mcTrackerData.getMail_data().getSubject());
                jobManager.addJobInBackground(new AddTrackerInDBJob(context, contentValues));
            }
        }
    }

    /**
     * Serialises the list with a new Gson instance: an empty list becomes "[]" and a null list the
     * string "null".
     */
    @Override
    public String convertReceiverToString(ArrayList<Receiver> receivers) {
        Gson gson = new Gson();
        return gson.toJson(receivers);
    }

    /**
     * Stored with apply, so the write completes asynchronously.
     */
    @Override
    public void saveReadLastFetchDate(String date) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("read_last_fetch_date", date);
        editor.apply();
    }

    /**
     * Loads one page of a tracker's activities. A SUCCESS body is stored locally, then posted as
     * DetailSuccess when seeAll is false, or passed to the listener with a payment check when
     * seeAll is true. An expired login is refreshed and the whole call repeated with the same
     * arguments.
     */
    @Override
    public void fetchSeeAllDetails(final String uuid, final int limit, final int offset, final Boolean seeAll, final OnFetchSeeAllDetailsListener onFetchSeeAllDetailsListener) {

        if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {
            if (offset == 0) {
                // At offset 0, cached activities are loaded from the database first. This happens
                // even when a network request is already running and the one below is skipped.
                getAllActivitiesFromDb(context, uuid, Integer.toString(limit), seeAll);
            }
            // A call made while a request is in flight sends nothing and gets no callback.
            if (!loadingDetails) {
                loadingDetails = true;
                Call<DetailDataResponse> trackerDetails = APIManager.ApiCall(mailcastrAccount.getToken(), mailcastrAccount.getProvider()).getTrackerDetails(uuid, Integer.toString(limit), Integer.toString(offset));
                trackerDetails.enqueue(new Callback<DetailDataResponse>() {
                    @Override
                    public void onResponse(Call<DetailDataResponse> call, Response<DetailDataResponse> response) {
                        if (response.code() == AppClass.SUCCESS) {
                            if (response.body() != null) {

                                addActivityDatasToDb(context, response.body().getData(), uuid);
                                if(!seeAll) {
                                    EventBus.getDefault().post(new DetailSuccess(response.body(), uuid));
                                }else {
                                    int planLimit = response.body().getPlan_limit();
                                    int count = response.body().getCount();
                                    // Payment is required once the activity count reaches a
                                    // positive plan limit. For example, planLimit 10 with count 12
                                    // calls onPaymentRequired, count 9 calls onPaymentNotRequired,
                                    // and planLimit 0 never requires payment. onSuccess follows in
                                    // every case.
                                    if(count>=planLimit && planLimit>0){
                                        onFetchSeeAllDetailsListener.onPaymentRequired();
                                    }else{
                                        onFetchSeeAllDetailsListener.onPaymentNotRequired();
                                    }
                                    onFetchSeeAllDetailsListener.onSuccess(new SeeAllSuccess(response.body().getData(), false, uuid, offset, count));
                                }
                            }
                        } else if (response.code() == AppClass.FORBIDDEN) {
                            clearData();
                            onFetchSeeAllDetailsListener.onClearAccount();
                        } else if (response.code() == AppClass.NOT_AUTHORIZED) {
                            clearData();
                            onFetchSeeAllDetailsListener.onClearAccount();
                        } else if (response.code() == AppClass.PAYMENT_REQUIRED) {
                            // PAYMENT_REQUIRED reaches the listener only in see-all mode; in
                            // detail mode no event is posted.
                            if(seeAll) {
                                onFetchSeeAllDetailsListener.onPaymentRequired();
                            }

                        } else if (response.code() == AppClass.UPDATE) {
                            onFetchSeeAllDetailsListener.onShowUpdate();
                        } else {
                            // This branch takes UPGRADE and any code not matched above; UPGRADE
                            // also posts ErrorNotFound.
                            if (response.code() == AppClass.UPGRADE) {
                                errorNotFound();
                            }
                            if(seeAll) {
                                onFetchSeeAllDetailsListener.onFailure();
                            }
                        }
                        // Cleared after every response branch, so the next call can send a
                        // request.
                        loadingDetails = false;
                    }

                    @Override
                    public void onFailure(Call<DetailDataResponse> call, Throwable t) {
                        // A network failure is reported the same way successes are: on the event
                        // bus in detail mode, and through the listener in see-all mode.
                        if(!seeAll) {
                            EventBus.getDefault().post(new DetailFailure());
                        }else{
                            onFetchSeeAllDetailsListener.onFailure();
                        }
                        loadingDetails = false;
                    }
                });
            }
        }  else {
            Call<RefreshLoginResponse> refreshLogin = APIManager.ApiCall(mailcastrAccount.getToken(), mailcastrAccount.getProvider()).refreshLogin(mailcastrAccount.getToken());
            refreshLogin.enqueue(new Callback<RefreshLoginResponse>() {
                @Override
                public void onResponse(Call<RefreshLoginResponse> call, Response<RefreshLoginResponse> response) {
                    if (response.code() == AppClass.SUCCESS) {
                        setNewToken(response.body().getToken(), mailcastrAccount.getToken());
                        fetchSeeAllDetails(uuid, limit, offset, seeAll, onFetchSeeAllDetailsListener);
                    } else if (response.code() == AppClass.FORBIDDEN) {
                        // Here a rejected refresh only queues deleteAccount and tells the
                        // listener, without running clearData. INVALID_DETAILS is handled the same
                        // way.
                        deleteAccount(account);
                        onFetchSeeAllDetailsListener.onClearAccount();
                    } else if(response.code() == AppClass.NOT_AUTHORIZED){
                        deleteAccount(account);
                        onFetchSeeAllDetailsListener.onClearAccount();
                    }else if(response.code() == AppClass.INVALID_DETAILS){
                        deleteAccount(account);
                        onFetchSeeAllDetailsListener.onClearAccount();
                    }
                }

                @Override
                public void onFailure(Call<RefreshLoginResponse> call, Throwable t) {
                    // A failed refresh calls onFailure on the listener, whatever the seeAll mode.
                    onFetchSeeAllDetailsListener.onFailure();
                }
            });
        }
    }

    /**
     * Queues the server update with the current token and provider, without a login-expiry check.
     */
    @Override
    public void updateTrackerNotification(boolean value) {
        jobManager.addJobInBackground(new UpdateTrackerNotification(mailcastrAccount.getToken() , mailcastrAccount.getProvider(), value));
    }

    @Override
    public void addActivityDatasToDb(Context context, ArrayList<ActivityData> activityData, String tracker_id) {
        jobManager.addJobInBackground(new AddActivityInDbJob(context, activityData, tracker_id));
    }

    /**
     * The limit is passed on as a string together with the seeAll flag; the results come from the
     * job, not from this method.
     */
    @Override
    public void getAllActivitiesFromDb(Context context, String tracker, String limit, Boolean seeAll) {
        jobManager.addJobInBackground(new GetActivityFromDbJob(context, tracker, limit, seeAll));
    }

    @Override
    public void deleteTrackerInDb(String tracker) {
        jobManager.addJobInBackground(new DeleteTrackerInDbJob(context, tracker));
    }

    /**
     * Deletes a tracker on the server through DeleteTrackerJob. Local rows are not touched here;
     * they are removed when a DeleteSuccess event reaches onEvent. An expired login is refreshed
     * first and the deletion retried.
     */
    @Override
    public void deleteTracker(final String tracker) {
        if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {
            jobManager.addJobInBackground(new DeleteTrackerJob(tracker, mailcastrAccount.getToken(), mailcastrAccount.getProvider()));
        } else {
            Call<RefreshLoginResponse> refreshResponse = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).refreshLogin(mailcastrAccount.getToken());
            refreshResponse.enqueue(new Callback<RefreshLoginResponse>() {
                @Override
                public void onResponse(Call<RefreshLoginResponse> call, Response<RefreshLoginResponse> response) {
                    if (response.code() == AppClass.SUCCESS) {
                        setNewToken(response.body().getToken(), mailcastrAccount.getToken());
                        deleteTracker(tracker);
                    }else if(response.code()==AppClass.FORBIDDEN){
                        clearData();
                    }else if (response.code()==AppClass.NOT_AUTHORIZED){
                        clearData();
                    }
                }

                @Override
                public void onFailure(Call<RefreshLoginResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Writes only MailStatus for the given uuid through UpdateTrackerInDb; updateTracker queues
     * the same job.
     */
    @Override
    public void updateTrackerInDb(String uuid , int status){
        ContentValues contentValues = new ContentValues();
        contentValues.put("MailStatus", status);
        jobManager.addJobInBackground(new UpdateTrackerInDb(context, uuid,contentValues));
    }

    /**
     * Sets MailUnReadCount to zero for the tracker's local row.
     */
    @Override
    public void updateTrackerUnreadInDb(String trackerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("MailUnReadCount", 0);
        jobManager.addJobInBackground(new UpdateUnReadInDb(trackerId , context, contentValues));
    }

    /**
     * Marks a tracker as read: its local unread count is zeroed, then ReadTracker is queued with
     * the current token to tell the server, without a login-expiry check.
     */
    @Override
    public void updateTrackerRead(String id, String last_read_date) {
        updateUnread(id , last_read_date);
        updateTrackerUnreadInDb(id);
        jobManager.addJobInBackground(new ReadTracker(id, last_read_date,mailcastrAccount.getToken() , mailcastrAccount.getProvider()));
    }

    public void updateUnread(String uuid,String last_read) {
    }

    /**
     * Applies a status change locally before the server hears of it. The tracker row is updated
     * and MessagingController gets the new status, then UpdateTrackerJob sends it. status must
     * parse as an integer, or Integer.parseInt throws NumberFormatException before anything is
     * queued. When the login has expired, the server job is queued only after a successful
     * refresh, while the local changes stay in place.
     */
    @Override
    public void updateTrackerStatus(String uuid, final String status) {

        updateTracker(uuid,Integer.parseInt(status));
        MessagingController.getInstance(context).setLocalMessageStatus(new UpdateSuccess(uuid, Integer.parseInt(status)));
        if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {
            jobManager.addJobInBackground(new UpdateTrackerJob(context, uuid, status, mailcastrAccount.getToken() , mailcastrAccount.getProvider()));
        } else {
            Call<RefreshLoginResponse> refreshLogin = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).refreshLogin(mailcastrAccount.getToken());
            refreshLogin.enqueue(new Callback<RefreshLoginResponse>() {
                @Override
                public void onResponse(Call<RefreshLoginResponse> call, Response<RefreshLoginResponse> response) {
                    if (response.code() == AppClass.SUCCESS) {
                        setNewToken(response.body().getToken(), mailcastrAccount.getToken());
                        jobManager.addJobInBackground(new UpdateTrackerJob(context, uuid, status, mailcastrAccount.getToken(), mailcastrAccount.getProvider()));
                    }else if(response.code()==AppClass.FORBIDDEN){
                        clearData();
                    }else if (response.code()==AppClass.NOT_AUTHORIZED){
                        clearData();
                    }

                }

                @Override
                public void onFailure(Call<RefreshLoginResponse> call, Throwable t) {

                }
            });

        }

    }

    /**
     * Queues the same job as updateTrackerInDb; updateTrackerStatus uses this one for its local
     * write.
     */
    @Override
    public void updateTracker(String uuid, int status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("MailStatus", status);
        jobManager.addJobInBackground(new UpdateTrackerInDb(context, uuid,contentValues));
    }

    /**
     * Detaches this model from the EventBus and drops the shared reference. Both static counters
     * go to 0, and every queued job tagged "DB" or "API" is cancelled in the background without a
     * callback. getReadTrackerList later reseeds readCount from preferences.
     */
    @Override
    public void clearTrackerDatas() {
        EventBus.getDefault().unregister(this);
        trackerModel=null;
        readCount=0;
        sentCount=0;
        jobManager.cancelJobsInBackground(null, TagConstraint.ALL, "DB");
        jobManager.cancelJobsInBackground(null, TagConstraint.ALL, "API");
    }

    /**
     * Sends a subscribe request and posts SubscribeSuccess, ShowUpdate, ErrorNotFound or
     * SubscribeFailure. Without a network it posts the help-screen NoInternet and sends nothing.
     */
    @Override
    public void subscribe() {
        if (NetworkAvailability.isNetworkAvailable(context)) {
            if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {
                Call<ResponseBody> subscribe = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).subscribe();
                subscribe.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == AppClass.SUCCESS) {
                            EventBus.getDefault().post(new SubscribeSuccess());
                        } else if (response.code() == AppClass.FORBIDDEN) {
                            clearData();
                        }else if (response.code()==AppClass.NOT_AUTHORIZED){
                            clearData();
                        }
                        else if (response.code() == AppClass.UPDATE) {
                            EventBus.getDefault().post(new ShowUpdate());
                        } else if (response.code() == AppClass.UPGRADE) {
                            errorNotFound();
                        } else {
                            EventBus.getDefault().post(new SubscribeFailure());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        EventBus.getDefault().post(new SubscribeFailure());
                    }
                });
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The refresh credential here is the "token" value from the default preferences
                // rather than the account's token; when that key is missing, null is sent.
                final String refreshToken = preferences.getString("token", null);
                Call<RefreshLoginResponse> refreshLogin = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).refreshLogin(refreshToken);
                refreshLogin.enqueue(new Callback<RefreshLoginResponse>() {
                    @Override
                    public void onResponse(Call<RefreshLoginResponse> call, Response<RefreshLoginResponse> response) {
                        if (response.code() == AppClass.SUCCESS) {
                            String newToken = response.body().getToken();
                            setNewToken(newToken , mailcastrAccount.getToken());
                            subscribe();
                        }else if(response.code()==AppClass.FORBIDDEN){
                            clearData();
                        }else if (response.code()==AppClass.NOT_AUTHORIZED){
                            clearData();
                        }
                    }

                    @Override
                    public void onFailure(Call<RefreshLoginResponse> call, Throwable t) {

                    }
                });
            }
        }  else {
            EventBus.getDefault().post(new NoInternet());
        }
    }

    /**
     * Follows the same flow as subscribe for the email-instructions request, with
     * EmailInstructionsSuccess and EmailInstructionsFailure events.
     */
    @Override
    public void emailInstructions() {
        if (NetworkAvailability.isNetworkAvailable(context)) {
            if (!LoginExpireCheck.isTokenExpired(mailcastrAccount.getLogin_timestamp())) {
                Call<ResponseBody> emailResponse = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).emailInstructions();
                emailResponse.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == AppClass.SUCCESS) {
                            EventBus.getDefault().post(new EmailInstructionsSuccess());
                        }else if (response.code() == AppClass.FORBIDDEN) {
                            clearData();
                        }else if (response.code()==AppClass.NOT_AUTHORIZED){
                            clearData();
                        }
                        else if (response.code() == AppClass.UPDATE) {
                            EventBus.getDefault().post(new ShowUpdate());
                        } else if (response.code() == AppClass.UPGRADE) {
                            errorNotFound();
                        } else {
                            EventBus.getDefault().post(new EmailInstructionsFailure());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        EventBus.getDefault().post(new EmailInstructionsFailure());
                    }
                });
            } else {
                // A stale login is renewed first, as the other calls do, and the call then retried.
                Call<RefreshLoginResponse> refreshLogin = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).refreshLogin(mailcastrAccount.getToken());
                refreshLogin.enqueue(new Callback<RefreshLoginResponse>() {
                    @Override
                    public void onResponse(Call<RefreshLoginResponse> call, Response<RefreshLoginResponse> response) {
                        if (response.code() == AppClass.SUCCESS) {
                            setNewToken(response.body().getToken(), mailcastrAccount.getToken());
                            emailInstructions();
                        } else if (response.code() == AppClass.FORBIDDEN || response.code() == AppClass.NOT_AUTHORIZED) {
                            clearData();
                        } else {
                            EventBus.getDefault().post(new EmailInstructionsFailure());
                        }
                    }

                    @Override
                    public void onFailure(Call<RefreshLoginResponse> call, Throwable t) {
                        EventBus.getDefault().post(new EmailInstructionsFailure());
                    }
                });
            }
        }  else {
            EventBus.getDefault().post(new NoInternet());
        }
    }

    /**
     * Handles a server-side delete reported by the job queue. The local row is removed, and the
     * models-package DeleteSuccess is posted for presenters; it is a separate class with the same
     * simple name, hence the full name.
     */
    @Subscribe
    public void onEvent(DeleteSuccess deleteSuccess) {
        removeTracker(deleteSuccess.getUuid());
        deleteTrackerInDb(deleteSuccess.getUuid());
        EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.delete.DeleteSuccess());
    }

    /**
     * Stores the status the server confirmed for the tracker in its local row.
     */
    @Subscribe
    public void onEvent(UpdateSuccess updateSuccess) {
        updateTrackerInDb(updateSuccess.getUuid(), updateSuccess.getStatus());
    }

    /**
     * The static readCount is shared across instances. It is reset to 0 by clearTrackerDatas and
     * reseeded from "read_count" on the next read-list call.
     */
    public static int readCount = 0;
    /**
     * Lets only one read-list load run at a time; it is cleared on every exit, including the
     * cached short-circuit.
     */
    Boolean loadingRead = false;
    /**
     * Loads the next page of read trackers. It counts this account's stored read rows and sends
     * that count, not the offset argument, as the request offset, so paging follows what the
     * database already holds. For example, 30 stored rows request 15 items starting at offset 30.
     * The offset argument only decides whether the first-page resets run.
     */
    @Override
    public void getReadTrackerList(final int offset, final String min , final String max , final Boolean refresh) {

        // A zero counter is reseeded from the saved "read_count", so a value zeroed by
        // clearTrackerDatas comes back on the next call.
        if(readCount==0) {
            readCount = sharedPreferences.getInt("read_count", 0);
        }
        if (!loadingRead) {
            loadingRead=true;
            // The loader is shown only when a min bound is given and a network is available.
            if (!TextUtils.isEmpty(min) && NetworkAvailability.isNetworkAvailable(context)) {
                EventBus.getDefault().post(new ShowLoader());
            }

            Cursor cursor = null;
            int totalcount = 0;

            try {

                // Counts the rows for this account's G identifier that came from the read API; the
                // result feeds both the request offset and the short-circuit check.
                cursor = context.getContentResolver().query(MailcastrProvider.mailcastrUri, new String[]{"count(*) AS count"}, "MailGIdentifier=? AND MailReadApi =?", new String[]{mailcastrAccount.getG_identifier(),"1"}, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    totalcount = cursor.getInt(0);
                }
                Log.d(TAG, "currentCount" + totalcount);
            } catch (Throwable t) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Building the Call does not send it; the request goes out only if enqueue is reached
            // below.
            Call<ReadTrackerResponse> readTrackerList = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).getReadTrackerList("true", "15", Integer.toString(totalcount), min , max);
            // allReadRowsStored is true when at least one row is stored and the stored rows reach the read
            // count last saved on the account. For example, with a saved count of 40 and 40 local
            // rows, a non-refresh call returns without a request. With 0 local rows it always goes
            // to the network.
            boolean allReadRowsStored = totalcount != 0 && totalcount >= mailcastrAccount.getRead_count();

            if (allReadRowsStored && !refresh) {
                loadingRead=false;
                EventBus.getDefault().post(new HideLoader());
            } else if (NetworkAvailability.isNetworkAvailable(context)) {

                readTrackerList.enqueue(new Callback<ReadTrackerResponse>() {
                    @Override
                    public void onResponse(Call<ReadTrackerResponse> call, Response<ReadTrackerResponse> response) {
                        if (response.code() == AppClass.SUCCESS) {
                            // A body without data posts nothing here; only the refresh HideLoader
                            // further down can follow.
                            if (response.body().getData() != null) {

                                saveLastUpdatedTime();
                                // readCount ends up equal to the server count. The reset to 0 on the
                                // first page is overwritten a few lines later.
                                readCount = response.body().getCount();
                                saveReadCount(response.body().getCount());
                                // An empty page is reported as ReadTrackerFailure, which includes
                                // paging past the last item.
                                if (response.body().getData().size() > 0) {
                                    // First-page handling resets readBefore and saves it as
                                    // read_last_fetch_date.
                                    if(offset==0) {
                                        readBefore = null;
                                        readCount=0;
                                        saveReadCount(response.body().getCount());
                                        saveReadLastFetchDate(readBefore);

                                    }
                                    readCount = response.body().getCount();
                                    addTrackerDatas(mailcastrAccount, response.body().getData(), true);
                                    EventBus.getDefault().post(new HideLoader());
                                } else {
                                    EventBus.getDefault().post(new ReadTrackerFailure());
                                    EventBus.getDefault().post(new HideLoader());
                                }

                            }
                        } else if (response.code() == AppClass.FORBIDDEN) {
                            // A rejection logs the account out through clearData before the screen
                            // is told.
                            clearData();
                            EventBus.getDefault().post(new ReadTrackerForbidden());
                        } else if (response.code()==AppClass.NOT_AUTHORIZED){
                            clearData();
                            EventBus.getDefault().post(new ReadTrackerForbidden());
                        }
                        else if (response.code() == AppClass.UPGRADE) {
                            errorNotFound();
                        }
                        // The flag is cleared for every response code, and refresh loads post a
                        // second HideLoader.
                        loadingRead=false;
                        if(refresh) {
                            EventBus.getDefault().post(new HideLoader());
                        }

                    }

                    @Override
                    public void onFailure(Call<ReadTrackerResponse> call, Throwable t) {
                        // A network failure posts ReadTrackerFailure and HideLoader, with the
                        // read-screen NoInternet added only when refreshing.
                        EventBus.getDefault().post(new ReadTrackerFailure());
                        if (refresh) {
                            EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.read.NoInternet());
                        }
                        EventBus.getDefault().post(new HideLoader());
                        loadingRead=false;
                    }
                });

            } else {
                // With no network, nothing is requested.
                loadingRead=false;
                if (refresh) {
                    EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.read.NoInternet());
                }
                EventBus.getDefault().post(new HideLoader());

            }
        }
    }


    /**
     * Loads a page of sent trackers. Unlike the read list, the offset argument is sent as the
     * request offset, and the local count covers rows whose MailId equals the account email and
     * that came from the sent API. The cached short-circuit needs a non-empty min, so a call
     * without min goes to the network whenever one is available.
     */
    @Override
    public void getSentTrackerList(int offset, String min, String max, final Boolean refresh) {
        // The Call is built on every invocation, even when loadingSent makes the method return at
        // once; building it alone sends nothing.
        Call<SentTrackerResponse> trackerList = APIManager.ApiCall(mailcastrAccount.getToken() , mailcastrAccount.getProvider()).getTrackerList("15", Integer.toString(offset), min, max);
        if(!loadingSent){
            loadingSent=true;
        // The loader is shown only when a min bound is given and a network is available.
        if (!TextUtils.isEmpty(min) && NetworkAvailability.isNetworkAvailable(context)) {
            EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.ShowLoader());
        }
        int totalCount = 0;
        Cursor cursor = null;
        try {
            // Rows are matched on the sender address that addTrackerDatas stores as MailId, not on
            // the G identifier used by the read query.
            cursor = context.getContentResolver().query(MailcastrProvider.mailcastrUri, new String[]{"count(*) AS count"},
                    "MailId=? AND MailSentApi =?",
                    new String[]{account.getEmail() , "1"}, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }
            Log.d(TAG, "currentCount" + totalCount+ " sent "+sentCount);

        } catch (Throwable t) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // For example, 20 stored rows against a saved sent count of 20, with refresh false and min
        // set, end with HideLoader and no request; the same call with min null sends the request.
        boolean allSentRowsStored = totalCount != 0 && totalCount >= mailcastrAccount.getSent_count();

        if (allSentRowsStored && !refresh && !TextUtils.isEmpty(min)) {
            loadingSent=false;
            EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.HideLoader());
        } else if (NetworkAvailability.isNetworkAvailable(context)) {
            trackerList.enqueue(new Callback<SentTrackerResponse>() {
                @Override
                public void onResponse(Call<SentTrackerResponse> call, Response<SentTrackerResponse> response) {
                    if (response.code() == AppClass.SUCCESS) {
                        // A successful response with data posts HideLoader, as the read path
                        // does.
                        if (response.body() != null) {
                            saveLastUpdatedTime();
                            // sentCount and the saved count take the server total even when the
                            // page turns out to be empty.
                            sentCount = response.body().getCount();
                            saveSentCount(response.body().getCount());
                            // An empty page posts SentTrackerFailure and HideLoader.
                            if (response.body().getData().size() > 0) {
                                // First page: sentBefore is reset and saved as
                                // sent_last_fetch_date.
                                if(offset==0) {
                                    sentBefore = null;
                                    sentCount = 0;
                                    saveSentCount(response.body().getCount());
                                    saveSentLastFetchDate(sentBefore);
                                }


                                // A first-page load with no min and max rebuilds the sent list. It
                                // deletes rows marked only as sent, then clears the sent flag on
                                // the remaining rows so they survive as read rows. The page added
                                // just after this re-flags its own rows. Both statements touch
                                // only this account's rows, by MailGIdentifier.
                                if(offset==0) {
                                    if (min == null && max == null) {
                                        context.getContentResolver().delete(MailcastrProvider.mailcastrUri,
                                                "MailReadApi=? AND MailSentApi=? AND MailGIdentifier=?",
                                                new String[]{"0", "1", mailcastrAccount.getG_identifier()});
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("MailSentApi", "0");
                                        context.getContentResolver().update(MailcastrProvider.mailcastrUri, contentValues, "MailSentApi=? AND MailGIdentifier=?", new String[]{"1", mailcastrAccount.getG_identifier()});
                                    }
                                }
                                // sentCount is set to the server total after the first-page reset,
                                // so the reset to 0 does not last.
                                sentCount = response.body().getCount();

                                // These rows are added as sent rows, so this page gets MailSentApi
                                // set to 1 again after the flag was cleared above.
                                addTrackerDatas(mailcastrAccount, response.body().getData(), false);
                                EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.HideLoader());
                            } else {
                                EventBus.getDefault().post(new SentTrackerFailure());
                                EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.HideLoader());
                            }
                        }
                    } else if (response.code() == AppClass.FORBIDDEN) {
                        // A rejection clears the account before SentTrackerForbidden is posted.
                        clearData();
                        EventBus.getDefault().post(new SentTrackerForbidden());

                    }
                    else if (response.code()==AppClass.NOT_AUTHORIZED){
                        clearData();
                        EventBus.getDefault().post(new SentTrackerForbidden());
                    }
                    else if (response.code() == AppClass.UPGRADE) {
                        errorNotFound();
                    }
                    // Cleared for every response code, and refresh loads post an extra HideLoader.
                    loadingSent=false;
                    if(refresh) {
                        EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.HideLoader());
                    }
                }

                @Override
                public void onFailure(Call<SentTrackerResponse> call, Throwable t) {
                    // A network failure posts the failure and loader events, plus the sent-screen
                    // NoInternet when refreshing.
                    loadingSent=false;
                    if (refresh) {
                        EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.NoInternet());
                    }
                    EventBus.getDefault().post(new SentTrackerFailure());
                    EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.HideLoader());
                }
            });
        } else {
            // With no network, nothing is requested.
            loadingSent=false;
            if (refresh) {
                EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.NoInternet());
            }
            EventBus.getDefault().post(new com.valmelio.mailcastr.models.events.sent.HideLoader());
           }


        }

    }

    /**
     * Stored with apply under "sent_last_fetch_date".
     */
    @Override
    public void saveSentLastFetchDate(String date) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sent_last_fetch_date", date);
        editor.apply();
    }

    /**
     * The received UserData is re-posted as presenters.events.UserData, which wraps only getUser().
     */
    @Subscribe
    public void onEvent(UserData data) {
        EventBus.getDefault().post(new com.valmelio.mailcastr.presenters.events.UserData(data.getUser()));
    }
}
