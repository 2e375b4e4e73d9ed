/*
 * Runs two asynchronous Retrofit requests and reports each result only through the listener it is
 * given; neither method returns anything. login has no account yet, so its client is built without
 * a token. On a usable answer it saves the login data and then passes the user's address on.
 * getUserPlanDetails first resolves the default account to its stored MailcastrAccount. It then
 * asks for user data with that account's own token and provider.
 */
package com.valmelio.mailcastr.models;

import android.content.Context;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.account.OutlookOAuth2TokenStore;
import com.valmelio.mailcastr.apis.responseTypes.LoginResponse;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.interfaces.models.LoginModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server side of Google sign-in: the login with the Google ID token, stored as
 * OutlookOAuth2TokenStore stores an Outlook login, and the plan details of the first account.
 */
public class LoginModelImpl implements LoginModel {
    private final Context context;

    public LoginModelImpl(Context context) {
        this.context = context;
    }

    public void login(String idToken, final OnLoginFinishedListener listener) {
        // There is no account token before login, so the client gets null and the GMAIL provider.
        APIManager.ApiCall(null, "GMAIL").login(idToken).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                // A 2xx code is not enough on its own: the body and its user must both be present,
                // because getUser().getEmail() is read next.
                if (response.isSuccessful() && loginResponse != null && loginResponse.getUser() != null) {
                    // The login is saved before onSuccess, so the stored account already exists
                    // when the listener acts on the address.
                    new OutlookOAuth2TokenStore(context).checkSaveLoginData(loginResponse, "GMAIL");
                    listener.onSuccess(loginResponse.getUser().getEmail());
                } else {
                    // Rejected or incomplete answers get a message and then onFailure; a network
                    // failure below gets only onFailure, with no message.
                    listener.showMessage(context.getString(R.string.login_rejected));
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                listener.onFailure();
            }
        });
    }

    /**
     * GET user/ with the first account's token; the type comes back unchanged with the answer.
     */
    public void getUserPlanDetails(final String type, final OnGetUserPlanDetailsFinishedListener listener) {
        // With no default account, or no stored account for its address, the listener fails at
        // once and no request is sent.
        Account first = Preferences.getPreferences(context).getDefaultAccount();
        MailcastrAccount account = first == null ? null : Preferences.getPreferences(context).getMailcastrAccount(first.getEmail());
        if (account == null) {
            listener.onUserPlanDetailsFailure();
            return;
        }
        // The request carries the found account's own token and provider.
        APIManager.ApiCall(account.getToken(), account.getProvider()).getUserData().enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                // Only the exact AppClass.SUCCESS code with a non-null body counts, which is
                // narrower than login's isSuccessful check of any 2xx.
                if (response.code() == AppClass.SUCCESS && response.body() != null) {
                    listener.onUserPlanDetailsSuccess(type, response.body());
                } else {
                    listener.onUserPlanDetailsFailure();
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                // Transport or parsing failures end the same way as a rejected answer.
                listener.onUserPlanDetailsFailure();
            }
        });
    }
}
