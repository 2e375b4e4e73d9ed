/*
 * What login logic needs from its screen: a progress dialog, snackbar and message display, task
 * completion, starting account setup with an email and account type, plan-detail results, and
 * access to the hosting FragmentActivity and a Context.
 */
package com.valmelio.mailcastr.interfaces.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.valmelio.mailcastr.apis.responseTypes.UserData;

public interface LoginView {

    void showProgressDialog(String message);

    void cancelProgressDialog();

    void showSnackbar(String message);

    FragmentActivity getActivity();

    void taskCompleted();

    void showMessage(String message);

    void startAccountSetupActivity(String email, String accountType);

    void onUserPlanDetailsFailure();

    void onUserPlanDetailsSuccess(String email, UserData userData);

    Context getEnvironment();

}
