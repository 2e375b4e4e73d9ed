/*
 * Declares the operations of the tracker data layer and two result callbacks. Plan details arrive
 * through OnGetUserPlanDetailsFinishedListener; a see-all fetch reports through
 * OnFetchSeeAllDetailsListener, which besides success or failure can signal clearing the account,
 * whether payment is required, or that an update should be shown. The remaining members cover
 * clearing accounts and data, saving counts and fetch dates, tracker status and read updates, and
 * storing or loading activity records.
 */
package com.valmelio.mailcastr.interfaces.models;

import android.content.Context;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;

import java.util.ArrayList;

public interface TrackerModel {
    interface OnGetUserPlanDetailsFinishedListener{
        void onUserPlanDetailsSuccess(UserData userData);
        void onUserPlanDetailsFailure();
    }

    interface OnFetchSeeAllDetailsListener{
        void onSuccess(SeeAllSuccess event);
        void onFailure();
        void onClearAccount();
        void onPaymentRequired();
        void onPaymentNotRequired();
        void onShowUpdate();
    }

    void getDetails(OnGetUserPlanDetailsFinishedListener listener);
    void clearAllAccounts();
    void clearAllData();
    void clearData();
    void clearData(String email);
    void getDetail(String uuid);
    void deleteAccount(Account account);
    void deleteFirebaseToken();
    void removeTracker(String uuid);
    void saveReadCount(int read_count);
    void saveSentCount(int sent_count);
    void saveLastUpdatedTime();
    void errorNotFound();
    void addTrackerDatas(MailcastrAccount mcAccount, ArrayList<TrackerData> trackerDatas, boolean isRead);
    String convertReceiverToString(ArrayList<Receiver> receivers);
    void saveReadLastFetchDate(String date);
    /**
     * Paged by limit and offset with a seeAll flag; every outcome goes to the given listener
     * rather than a return value.
     */
    void fetchSeeAllDetails(String uuid, int limit, int offset, Boolean seeAll, OnFetchSeeAllDetailsListener onFetchSeeAllDetailsListener);
    void updateTrackerNotification(boolean value);
    void addActivityDatasToDb(Context context, ArrayList<ActivityData> activityData, String tracker_id);
    /**
     * limit is a String here, unlike the int limit of fetchSeeAllDetails.
     */
    void getAllActivitiesFromDb(Context context, String tracker, String limit, Boolean seeAll);
    void deleteTrackerInDb(String tracker);
    void deleteTracker(String tracker);
    void updateTrackerInDb(String uuid, int status);
    void updateTrackerUnreadInDb(String trackerId);
    void updateTrackerRead(String id, String last_read_date);
    void updateTrackerStatus(String uuid, String status);
    void updateTracker(String uuid, int status);
    void clearTrackerDatas();
    void subscribe();
    void emailInstructions();
    /**
     * Both list fetches take an offset, min and max bounds as strings, and a refresh flag; the
     * sent variant mirrors this one.
     */
    void getReadTrackerList(int offset, String min, String max, Boolean refresh);
    void getSentTrackerList(int offset, String min, String max, Boolean refresh);
    void saveSentLastFetchDate(String date);
}
