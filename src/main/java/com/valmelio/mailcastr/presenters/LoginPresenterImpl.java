/*
 * Drives Google sign-in for adding an account and hands the resulting ID token to the login model.
 * createGoogleClient builds and connects the Google API client. signIn then launches the account
 * picker, and onActivityResult routes the picker's result into handleSignInResult. An email that
 * already has a stored MailcastrAccount goes straight to account setup unless it is already in the
 * account list; otherwise the ID token is sent to the model, whose callbacks open setup or report
 * failure. Every path that stops early cancels the progress dialog shown when the result arrived.
 */
package com.valmelio.mailcastr.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.interfaces.models.LoginModel;
import com.valmelio.mailcastr.interfaces.views.LoginView;
import com.valmelio.mailcastr.models.LoginModelImpl;

import java.util.List;

public class LoginPresenterImpl implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LoginModel.OnGetUserPlanDetailsFinishedListener, LoginModel.OnLoginFinishedListener {
    /**
     * This field is null until createGoogleClient runs, and signIn and connectGoogleApiClient
     * dereference it without a check, so createGoogleClient must be called first.
     */
    private GoogleApiClient mGoogleApiClient;
    LoginView view;
    LoginModelImpl model;

    public LoginPresenterImpl(LoginView view, LoginModelImpl model) {
        this.view = view;
        this.model = model;
    }
    public void login(String token) {
        model.login(token, this);
    }

    public void createGoogleClient() {
        // Requesting the ID token with the server client id is what lets acct.getIdToken() be
        // non-null later, and the login path needs that token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(view.getEnvironment())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        connectGoogleApiClient();
    }


    public void signIn(){
        if(mGoogleApiClient.isConnected()) {
            // Clearing the default account makes the picker ask for an account again instead of
            // reusing the last chosen Google account.
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            // Request code 4 must match the check in onActivityResult.
            view.getActivity().startActivityForResult(signInIntent, 4);
        } else {
            // When the client is not yet connected, this call only starts the connection and shows
            // no picker. onConnected does nothing, so signIn has to be invoked again.
            mGoogleApiClient.connect();
        }
    }

    public void getUserPlanDetails(String email) {
        model.getUserPlanDetails(email, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 4) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // The dialog is shown before the result is examined, so each branch in
            // handleSignInResult that ends the flow must cancel it.
            view.showProgressDialog(view.getEnvironment().getResources().getString(R.string.please_wait));
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if(result != null) {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                if(acct != null) {
                    if(acct.getEmail() != null) {
                        MailcastrAccount acc =  Preferences.getPreferences(view.getEnvironment()).getMailcastrAccount(acct.getEmail());
                        if (acc != null) {
                            List<Account> accounts = Preferences.getPreferences(view.getEnvironment()).getAccounts();
                            boolean added = false;
                            for(int i=0; i<accounts.size(); i++) {
                                // String.equals compares emails exactly, so an address differing
                                // only in letter case counts as a different account.
                                if(accounts.get(i).getEmail().equals(acct.getEmail())){
                                    added = true;
                                    break;
                                }
                            }
                            if(added){
                                view.cancelProgressDialog();
                                view.showSnackbar(view.getEnvironment().getString(R.string.account_already_added));
                            } else {
                                view.startAccountSetupActivity(acct.getEmail(), "GMAIL");
                            }
                        } else {
                            if (acct.getIdToken() != null) {
                                // The model reports back through onSuccess, onFailure or
                                // showMessage. The client is disconnected right away because the
                                // token has already been read.
                                login(acct.getIdToken());
                                disconnectGoogleApiClient();
                            } else {
                                view.cancelProgressDialog();
                            }
                        }
                    } else {
                        view.cancelProgressDialog();
                    }
                } else {
                    view.cancelProgressDialog();
                }
            } else {
                view.cancelProgressDialog();
            }
        } else {
            view.cancelProgressDialog();
        }
    }
    public void onDestroy() {
        disconnectGoogleApiClient();
        view = null;
    }

    @Override
    public void onSuccess(String email) {
        // view is null after onDestroy, so a login result that arrives later is ignored.
        if(view != null) {
            view.startAccountSetupActivity(email, "GMAIL");
            view.taskCompleted();
        }
    }

    @Override
    public void onFailure() {
        if(view != null) {
            view.cancelProgressDialog();
            view.taskCompleted();
        }
    }

    @Override
    public void showMessage(String message) {
        if(view != null) {
            view.showMessage(message);
            view.taskCompleted();
        }
    }

    @Override
    public void onUserPlanDetailsSuccess(String email, UserData userData) {
        if(view != null) {
            view.onUserPlanDetailsSuccess(email, userData);
        }
    }

    @Override
    public void onUserPlanDetailsFailure() {
        if(view != null) {
            view.onUserPlanDetailsFailure();
        }
    }

    private void disconnectGoogleApiClient() {
        // Checks both for a client that was never created and for one already disconnected, so
        // onDestroy can call this at any point.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private void connectGoogleApiClient() {
        if(!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}
