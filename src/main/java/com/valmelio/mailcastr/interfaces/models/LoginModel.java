/*
 * Callbacks through which login work reports back: a message to show, success with the email or
 * failure, and plan-detail lookup success with the email and UserData, or failure.
 */
package com.valmelio.mailcastr.interfaces.models;

import com.valmelio.mailcastr.apis.responseTypes.UserData;

public interface LoginModel {

    interface OnLoginFinishedListener {

        void showMessage(String message);

        void onSuccess(String email);

        void onFailure();

    }

    interface OnGetUserPlanDetailsFinishedListener{
        void onUserPlanDetailsSuccess(String email, UserData response);
        void onUserPlanDetailsFailure();
    }

}
