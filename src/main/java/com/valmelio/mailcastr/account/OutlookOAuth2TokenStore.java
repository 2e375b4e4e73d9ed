/*
 * Obtains and refreshes Outlook tokens for the OAuth2 authorization-code flow by sending requests
 * through APIManager. exchangeCode posts the pre-authorization code, saves the returned user and
 * session data to default shared preferences and as a MailcastrAccount, and keeps the email that
 * getEmail later returns. refreshToken looks up the saved account by email, so that account must
 * have been saved first. showAuthDialog uses the handler given to setPromptRequestHandler, which
 * is null until that setter is called.
 */
package com.valmelio.mailcastr.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.LoginResponse;
import com.valmelio.mailcastr.apis.responseTypes.RefreshResponse;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.jobqueue.RegisterTokenJob;
import com.valmelio.mailcastr.mail.AuthenticationFailedException;
import com.valmelio.mailcastr.mail.oauth.OAuth2AuthorizationCodeFlowTokenProvider;
import com.valmelio.mailcastr.mail.oauth.SpecificOAuth2TokenProvider;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class OutlookOAuth2TokenStore extends SpecificOAuth2TokenProvider {
	private Context context;

	private Retrofit retrofit = new Retrofit.Builder()
			.baseUrl("https://login.live.com/")
			.addConverterFactory(GsonConverterFactory.create())
			.build();
	private OutlookService service = retrofit.create(OutlookService.class);

	/**
	 * Set only by exchangeCode when it returns tokens; null before then.
	 */
	private String email;

	public OutlookOAuth2TokenStore(Context context) {
		this.context = context;
	}


	@Override
	public OAuth2AuthorizationCodeFlowTokenProvider.Tokens exchangeCode(String clientId, String preAuthCode)
			throws AuthenticationFailedException {

		// The session token argument is null here, unlike refreshToken, which passes the saved
		// account's token.
		Call<LoginResponse> call = APIManager.ApiCall(null,"OUTLOOK").login(preAuthCode);

		LoginResponse loginResponse = null;
		try {
			Response<LoginResponse> response = call.execute();
			loginResponse = response.body();
			// This runs before the null check below, so a null body, which Retrofit gives for a
			// non-2xx response, fails inside checkSaveLoginData and ends up as
			// AuthenticationFailedException rather than a null return.
			checkSaveLoginData(loginResponse);

		}
		catch (Exception e){
			throw new AuthenticationFailedException(e.getMessage());
		}

		// By this point the login data has already been saved, so a null return here still leaves
		// the preferences and account written.
		if (loginResponse == null || TextUtils.isEmpty(loginResponse.getVendor_access_token())) {
			return null;
		}

		else {
			this.email = loginResponse.getUser().getEmail();
			return new OAuth2AuthorizationCodeFlowTokenProvider.Tokens(
					loginResponse.getVendor_access_token(),
					loginResponse.getVendor_refresh_token(),
					loginResponse.getUser().getEmail()
			);
		}
	}

	// Returns the refresh token first, then the access token
	@Override
	public String[] refreshToken(String email, String refreshToken) throws AuthenticationFailedException {
		// getMailcastrAccount(email) must return an account, since its session token is read
		// straight away; the refreshToken argument is sent as given.
		Call<RefreshResponse>  refreshTokenCall =APIManager.ApiCall(Preferences.getPreferences(context).getMailcastrAccount(email).getToken(), "OUTLOOK" ).refreshToken(refreshToken);
		String[] newTokens;

		try {
			Response<RefreshResponse> response = refreshTokenCall.execute();
			RefreshResponse refreshResponse = response.body();

			// The array order is refresh token at index 0 and access token at index 1, matching
			// the comment above the method.
			if (refreshResponse != null) {
				newTokens = new String[] {
						refreshResponse.getVendor_refresh_token(),
						refreshResponse.getVendor_access_token()
				};
			}
			else {
				// This is not an IOException, so it passes the catch below and reaches the caller
				// unchanged.
				throw new AuthenticationFailedException("Error when getting refresh token");
			}

		}
		catch (IOException e) { throw new AuthenticationFailedException(e.getMessage()); }

		return newTokens;
	}

	@Override
	public void showAuthDialog() {
		// The URL asks for a code response, which exchangeCode then takes as preAuthCode; the
		// handler receives the whole string.
		promptRequestHandler.handleOutlookRedirectUrl(
				"https://login.live.com/oauth20_authorize.srf?client_id=YOUR_CLIENT_ID&" +
						"scope=wl.basic wl.emails wl.imap wl.offline_access&response_type=code&" +
						"redirect_uri=https://redirect.example/pixel.gif/");
	}

	@Override
	public String getEmail() { return email; }

	private Oauth2PromptRequestHandler promptRequestHandler;

	public void setPromptRequestHandler(Oauth2PromptRequestHandler promptRequestHandler) {
		this.promptRequestHandler = promptRequestHandler;
	}



	/**
	 * Form-encoded POSTs to oauth20_token.srf, resolved against the login.live.com base URL of the
	 * Retrofit client above.
	 */
	private interface OutlookService {
		@FormUrlEncoded
		@POST("oauth20_token.srf")
		Call<Object> exchangeCode(@Field("code") String code,
									@Field("client_id") String clientId,
									@Field("grant_type") String grantType,
									@Field("redirect_uri") String redirectUri);

		@FormUrlEncoded
		@POST("oauth20_token.srf")
		Call<Object> refreshToken(@Field("client_id") String clientId,
								  @Field("refresh_token") String refreshToken,
								  @Field("grant_type") String grantType,
								  @Field("redirect_uri") String redirectUri);
		}

	private interface UserService {
		@GET("me")
		Call<Object> getUser(@Query("access_token") String accessToken);
	}

	/**
	 * Same as the two-argument form with the provider fixed to "OUTLOOK".
	 */
	public void checkSaveLoginData(LoginResponse loginResponse) {
		checkSaveLoginData(loginResponse, "OUTLOOK");
	}

	/**
	 * The same for a login through the given provider (Google sign-in stores its login here too).
	 */
	public void checkSaveLoginData(LoginResponse loginResponse, String provider) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefsEditor = preferences.edit();

		// With no user in the response nothing is written, no account is saved and no registration
		// job is queued.
		if (loginResponse.getUser() != null) {
			prefsEditor.putBoolean("success", true);
			prefsEditor.putString("token", loginResponse.getToken());
			prefsEditor.putString("name", loginResponse.getUser().getFull_name());
			prefsEditor.putString("email", loginResponse.getUser().getEmail());
			prefsEditor.putString("gplus_id", loginResponse.getUser().getGplus_id());
			prefsEditor.putString("image", loginResponse.getUser().getImage());
			// Stores the time of saving in milliseconds, not a time taken from the response.
			prefsEditor.putLong("login_timestamp", System.currentTimeMillis());
			prefsEditor.putBoolean("is_extension_installed", loginResponse.getUser().isIs_extension_installed());
			// When there is no subscription, plan_name and subscription are not written, so any
			// earlier values stay in the preferences.
			if (loginResponse.getUser().getSubscription() != null) {
				prefsEditor.putString("plan_name", loginResponse.getUser().getSubscription().getName());
			}

			if (loginResponse.getUser().getSubscription() != null && loginResponse.getUser().getSubscription().getExpires_at() != null) {
				prefsEditor.putString("subscription", DateConversions.dateToString(loginResponse.getUser().getSubscription().getExpires_at()));
			}

			// read_count is taken from getRead_count and sent_count from getCount.
			if (loginResponse.getTracker() != null) {
				prefsEditor.putInt("read_count", loginResponse.getTracker().getRead_count());
				prefsEditor.putInt("sent_count", loginResponse.getTracker().getCount());
			}
			prefsEditor.putBoolean(AppClass.LOGIN, true);

			// Read from the preferences before apply, so it is the token already stored, not
			// something set by this method.
			String fcm_token = preferences.getString("fcm_token",null);

			Analytics.log(context.getString(R.string.login_event));
			prefsEditor.putBoolean("crashlyticsUser", true);

			// apply makes the values visible in memory at once and writes to disk in the
			// background.
			prefsEditor.apply();
			MailcastrAccount account = new MailcastrAccount(loginResponse,provider);
			// The account must be saved before sendRegistrationToken, which looks it up by email
			// and does nothing if it is absent.
			account.save(Preferences.getPreferences(context));
			if (fcm_token != null) {
				sendRegistrationToken(loginResponse.getUser().getEmail(), fcm_token);
			}
		}
	}

	/**
	 * Queues a background RegisterTokenJob with the given token plus the saved account's session
	 * token and provider; nothing is queued when no account exists for the email.
	 */
	public void sendRegistrationToken(String email, String token){

		MailcastrAccount account = Preferences.getPreferences(context).getMailcastrAccount(email);
		if(account != null)
			AppClass.getInstance().getJobManager().addJobInBackground(new RegisterTokenJob(token, account.getToken(), account.getProvider()));
	}
}
