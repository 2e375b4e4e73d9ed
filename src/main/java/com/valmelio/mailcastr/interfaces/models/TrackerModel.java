package com.valmelio.mailcastr.interfaces.models;

import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.presenters.events.SeeAllSuccess;

public interface TrackerModel {
    interface OnGetUserPlanDetailsFinishedListener{
        void onUserPlanDetailsSuccess(UserData userData);
        void onUserPlanDetailsFailure();
    }

    /**
     * Besides success and failure, the see-all fetch can report account clearing, payment required
     * or not, or an update prompt.
     */
    interface OnFetchSeeAllDetailsListener{
        void onSuccess(SeeAllSuccess event);
        void onFailure();
        void onClearAccount();
        void onPaymentRequired();
        void onPaymentNotRequired();
        void onShowUpdate();
    }
}
