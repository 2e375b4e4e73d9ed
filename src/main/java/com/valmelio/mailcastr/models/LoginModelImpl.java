package com.valmelio.mailcastr.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.LoginResponse;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.interfaces.models.LoginModel;
import com.valmelio.mailcastr.jobqueue.RegisterTokenJob;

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
        APIManager.ApiCall(null, "GMAIL").login(idToken).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                if (response.isSuccessful() && loginResponse != null && loginResponse.getUser() != null) {
                    saveLoginData(loginResponse);
                    listener.onSuccess(loginResponse.getUser().getEmail());
                } else {
                    listener.showMessage(context.getString(R.string.login_rejected));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                listener.onFailure();
            }
        });
    }

    /**
     * The same preferences, MailcastrAccount and device registration as
     * OutlookOAuth2TokenStore.checkSaveLoginData, for provider GMAIL.
     */
    private void saveLoginData(LoginResponse loginResponse) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("success", true);
        prefsEditor.putString("token", loginResponse.getToken());
        prefsEditor.putString("name", loginResponse.getUser().getFull_name());
        prefsEditor.putString("email", loginResponse.getUser().getEmail());
        prefsEditor.putString("gplus_id", loginResponse.getUser().getGplus_id());
        prefsEditor.putString("image", loginResponse.getUser().getImage());
        prefsEditor.putLong("login_timestamp", System.currentTimeMillis());
        prefsEditor.putBoolean("is_extension_installed", loginResponse.getUser().isIs_extension_installed());
        if (loginResponse.getUser().getSubscription() != null) {
            prefsEditor.putString("plan_name", loginResponse.getUser().getSubscription().getName());
            if (loginResponse.getUser().getSubscription().getExpires_at() != null) {
                prefsEditor.putString("subscription", DateConversions.dateToString(loginResponse.getUser().getSubscription().getExpires_at()));
            }
        }
        if (loginResponse.getTracker() != null) {
            prefsEditor.putInt("read_count", loginResponse.getTracker().getRead_count());
            prefsEditor.putInt("sent_count", loginResponse.getTracker().getCount());
        }
        prefsEditor.putBoolean(AppClass.LOGIN, true);
        Analytics.log(context.getString(R.string.login_event));
        prefsEditor.putBoolean("crashlyticsUser", true);
        prefsEditor.apply();

        MailcastrAccount account = new MailcastrAccount(loginResponse, "GMAIL");
        account.save(Preferences.getPreferences(context));
        String fcmToken = preferences.getString("fcm_token", null);
        if (fcmToken != null) {
            AppClass.getInstance().getJobManager().addJobInBackground(new RegisterTokenJob(fcmToken, account.getToken(), account.getProvider()));
        }
    }

    /**
     * GET user/ with the first account's token; the type comes back unchanged with the answer.
     */
    public void getUserPlanDetails(final String type, final OnGetUserPlanDetailsFinishedListener listener) {
        Account first = Preferences.getPreferences(context).getDefaultAccount();
        MailcastrAccount account = first == null ? null : Preferences.getPreferences(context).getMailcastrAccount(first.getEmail());
        if (account == null) {
            listener.onUserPlanDetailsFailure();
            return;
        }
        APIManager.ApiCall(account.getToken(), account.getProvider()).getUserData().enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                if (response.code() == AppClass.SUCCESS && response.body() != null) {
                    listener.onUserPlanDetailsSuccess(type, response.body());
                } else {
                    listener.onUserPlanDetailsFailure();
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                listener.onUserPlanDetailsFailure();
            }
        });
    }
}
