/*
 * Runs a three-page account setup wizard inside a ViewFlipper: a provider list, a basics page for
 * the email address, and an account-names page. The activity is the view for AccountSetupPresenter
 * and for the login, Outlook and account presenters. Clicks are handed to those presenters, and
 * they call back into methods such as goToBasics, goToAccountNames, openGmailUrl and
 * showErrorDialog. Each goTo method sets stage, flips to that layout's index in layoutIds, then
 * calls the page's start method to bind its views, so a page's fields exist only after that start
 * method has run. Plan details from the server decide whether sign-in goes ahead, an upgrade
 * dialog appears, or an account-limit snackbar is shown.
 */
package com.valmelio.mailcastr.activity.setup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.account.GmailWebViewClient;
import com.valmelio.mailcastr.account.OutlookWebViewClient;
import com.valmelio.mailcastr.activity.MainActivity;
import com.valmelio.mailcastr.activity.PlansActivity;
import com.valmelio.mailcastr.apis.requestTypes.LinkedAccount;
import com.valmelio.mailcastr.apis.responseTypes.UserData;
import com.valmelio.mailcastr.helper.APIManager;
import com.valmelio.mailcastr.helper.Analytics;
import com.valmelio.mailcastr.helper.BaseDialog;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.helper.Log;
import com.valmelio.mailcastr.helper.NetworkAvailability;
import com.valmelio.mailcastr.helper.WelcomeDialog;
import com.valmelio.mailcastr.interfaces.views.AccountView;
import com.valmelio.mailcastr.interfaces.views.LoginView;
import com.valmelio.mailcastr.interfaces.views.OutlookView;
import com.valmelio.mailcastr.models.LoginModelImpl;
import com.valmelio.mailcastr.models.TrackerModelImpl;
import com.valmelio.mailcastr.presenters.AccountPresenterImpl;
import com.valmelio.mailcastr.presenters.LoginPresenterImpl;
import com.valmelio.mailcastr.presenters.OutlookPresenterImpl;

import java.security.cert.X509Certificate;
import java.util.List;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountSetupActivity extends AppCompatActivity implements View.OnClickListener, AccountSetupContract.View,
        WelcomeDialog.OnClickListener, AccountView, LoginView, OutlookView, EasyPermissions.PermissionCallbacks {

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity, which is the main thread. Network callbacks post dialog work through it.
	 */
	private Handler mHandler = new Handler();
	
	private ImageButton ibBackLogout;
	private ViewFlipper flipper;
	private Button nextButton;
	private EditText emailView;
	private TextInputLayout basics_account_password_layout;
	/**
	 * Index last applied by setSelection. It is only written here and never read.
	 */
	private int position;
	private LinearLayout llGSuite;
	private LinearLayout llGmail;
	private LinearLayout llOutlook;

	/**
	 * Array order is the index mapping used by getPositionFromLayoutId. It must match the order of
	 * the flipper's children, or setDisplayedChild will show the wrong page.
	 */
	public int[] layoutIds = new int[] { R.layout.account_setup_providers_list, R.layout.account_setup_basics,
		R.layout.account_setup_names };

	/**
	 * Page currently shown. It comes from the "stage" extra or from saved state, and it is saved
	 * again in onSaveInstanceState.
	 */
	private AccountSetupPresenter.Stage stage;
	private EditText description;
	private EditText name;
	private Button doneButton;
	private LoginPresenterImpl loginPresenter;
	private OutlookPresenterImpl outlookPresenter;
	private AccountPresenterImpl accountPresenterImpl;

	/**
	 * Shared between pages. If it is set before basicsStart runs, the basics page shows it in a
	 * locked field.
	 */
	public String email;
	private ProgressDialog progressDialog;
	private AccountSetupPresenter presenter;

	/**
	 * Static, so the one-second double-tap guard in isActionValid applies across every instance of
	 * the activity.
	 */
	private static long mLastClickTime;
	/**
	 * Compared against "GMAIL", "GSUITE" and "OUTLOOK" in the shown code. It decides the
	 * basics-page flow and which sign-in onUserPlanDetailsSuccess starts.
	 */
	public String provider;
	public boolean editSettings;
	/**
	 * Keeps the most recent web authentication dialog so closeAuthDialog can dismiss it later.
	 */
	private Dialog authDialog;
	/**
	 * Set in providersListStart. When it is non-null, a provider click fetches plan details before
	 * any sign-in starts.
	 */
	private Account mAccount;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setup);
		
		flipper = findViewById(R.id.flipper);
		flipper.setInAnimation(this, R.anim.slide_in_right);
		flipper.setOutAnimation(this, R.anim.slide_out_left);

		// The presenter is created before the extras and saved state are read, because the
		// restored config, uuid and make-default flag are passed into it.
		presenter = new AccountSetupPresenter(this, Preferences.getPreferences(this), this);

		Intent intent = getIntent();
		// May be null when the caller sets no "stage" extra. The default is applied further down.
		stage = (AccountSetupPresenter.Stage) intent.getSerializableExtra("stage");

		String accountUuid = intent.getStringExtra("account");
		editSettings = intent.getBooleanExtra("edit_settings", false);

		boolean makeDefault = intent.getBooleanExtra("make_default", false);

		// Values in saved state override the intent. Each getter falls back to the value already
		// taken from the intent when its key is missing.
		if (savedInstanceState != null) {
			stage = (AccountSetupPresenter.Stage) savedInstanceState.getSerializable("state_stage");
			editSettings = savedInstanceState.getBoolean("state_edit_settings", editSettings);
			email = savedInstanceState.getString("state_email");
			provider = savedInstanceState.getString("state_provider");
			accountUuid = savedInstanceState.getString("state_account", accountUuid);

			AccountConfigImpl savedConfig = savedInstanceState.getParcelable("state_config");
			// Null when the state was saved while editing, because onSaveInstanceState stores
			// either the uuid or the config, never both. The value is passed on unchanged.
			presenter.onGetAccountConfig(savedConfig);
			makeDefault = savedInstanceState.getBoolean("state_make_default", makeDefault);
		}
		// Called after the restore block, so a saved make-default value wins over the intent
		// extra.
		presenter.onGetMakeDefault(makeDefault);

		presenter.onGetAccountUuid(accountUuid);

		if (stage == null) {
			stage = AccountSetupPresenter.Stage.PROVIDERS_LIST;
		}

		// AUTOCONFIGURATION reopens the basics page, because startAutoConig sets that stage while
		// the basics page is showing.
		switch (stage) {
		case PROVIDERS_LIST:
			goToProvidersList();
			break;
		case AUTOCONFIGURATION:
		case BASICS:
			goToBasics();
			break;
		case ACCOUNT_NAMES:
			goToAccountNames();
			break;
		}

	}

	/**
	 * Writes the same keys that onCreate reads back.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("state_stage", stage);
		outState.putString("state_email", email);
		outState.putString("state_provider", provider);
		boolean editSettings = presenter.isEditSettings();
		outState.putBoolean("state_edit_settings", editSettings);

		// Stores only one of the account uuid or the config. On restore, onCreate receives null
		// for the other.
		if (editSettings) {
			outState.putString("state_account", presenter.getAccount().getUuid());
		} else {
			outState.putParcelable("state_config", presenter.getAccountConfig());
		}
	}

	/**
	 * The presenter is told when the framework starts and finishes reapplying saved view state,
	 * with the super call between the two notifications.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		presenter.onRestoreStart();
		super.onRestoreInstanceState(savedInstanceState);
		presenter.onRestoreEnd();
	}

	/**
	 * An email chosen just before, as startAccountSetupActivity sets it, is kept. Otherwise email
	 * comes from the "email" extra, then from the default shared preferences. Provider comes from
	 * the "PROVIDER" extra, defaulting to GMAIL when extras exist. Email stays null when no source
	 * has a value.
	 */
	private void basicsStart() {
		emailView = findViewById(R.id.basics_account_email);
		basics_account_password_layout = findViewById(R.id.basics_account_password_layout);
		nextButton = findViewById(R.id.basics_next);
		ibBackLogout = findViewById(R.id.ibBackLogout);
		nextButton.setOnClickListener(this);
		ibBackLogout.setOnClickListener(this);
		emailView.setOnClickListener(this);
		
		// Created on every entry to the basics page. The back/logout button uses it to clear data
		// for the current email.
		this.accountPresenterImpl = new AccountPresenterImpl(this, new TrackerModelImpl(getEnvironment(), null));
		presenter.onBasicsStart();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		Intent intent = getIntent();
		// When extras exist, provider is always overwritten from "PROVIDER", with "GMAIL" as the
		// default. Without extras, both values come from the default shared preferences.
		if (intent != null && intent.getExtras() != null) {
			if (email == null) email = intent.getExtras().getString("email", null);
			provider = intent.getExtras().getString("PROVIDER", "GMAIL");

			if (email == null) {
				email = pref.getString("email", null);
			}
		} else {
			if (email == null) email = pref.getString("email", null);
			provider = pref.getString("PROVIDER", "GMAIL");
		}

		// A known email disables the field, so the address sent by the next button matches the one
		// already chosen.
		if (email != null) {
			emailView.setText(email);
			emailView.setEnabled(false);
		}
	}

	private void providersListStart() {
		llGSuite = findViewById(R.id.llGAccount);
		llGmail = findViewById(R.id.llGmail);
		llOutlook = findViewById(R.id.llOutlook);
		llGSuite.setOnClickListener(this);
		llGmail.setOnClickListener(this);
		llOutlook.setOnClickListener(this);

		// Reads the uppercase "ACCOUNT" extra, which is a different key from the lowercase
		// "account" read in onCreate.
		String accountUuid = getIntent().getStringExtra("ACCOUNT");
		mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
		// Falls back to the default account. mAccount stays null only when Preferences has no
		// default either.
		if (mAccount == null) {
			mAccount = Preferences.getPreferences(this).getDefaultAccount();
		}

		presenter.onProvidersListStart();
		// The login presenter and its client are rebuilt each time this page is entered.
		// createGoogleClient runs before any signIn or getUserPlanDetails call can happen.
		loginPresenter = new LoginPresenterImpl(this, new LoginModelImpl(getEnvironment()));
		loginPresenter.createGoogleClient();
		outlookPresenter = new OutlookPresenterImpl(this, new LoginModelImpl(getEnvironment()));
	}

	/**
	 * Linear search over layoutIds. It returns -1 for an id that is not listed, and setSelection
	 * then ignores the call.
	 */
	private int getPositionFromLayoutId(int layoutId) {
		for (int i = 0; i < layoutIds.length; i++) {
			if (layoutIds[i] == layoutId) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns true only if more than 1000 ms have passed since the previous call, and it records
	 * every call, including rejected ones. Example: calls at 10000 and 10500 give a 500 ms gap, so
	 * the second returns false and the next valid call must come after 11500. The first call
	 * compares against 0, so it passes.
	 */
	private static boolean isActionValid() {
		long curTime = System.currentTimeMillis();
		boolean isValid = (curTime - mLastClickTime) > 1000;
		mLastClickTime = curTime;
		return isValid;
	}

	/**
	 * Only this overload is guarded against double taps.
	 */
	public static void actionNewAccount(Context context) {
		if (isActionValid()) {
			Intent i = new Intent(context, AccountSetupActivity.class);
			context.startActivity(i);
		}
	}

	/**
	 * Clears the task so this becomes the only activity in it. No "stage" extra is set, so the
	 * activity opens on the provider list, and the email and PROVIDER extras are read once
	 * basicsStart runs.
	 */
	public static void actionNewAccount(Context context, String provider, String email) {
		Intent i = new Intent(context, AccountSetupActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra("make_default", true);
		i.putExtra("email", email);
		i.putExtra("PROVIDER", provider);
		context.startActivity(i);
	}

	/**
	 * Order matters: stage is set first so saved state matches, then the page is flipped, then
	 * basicsStart binds that page's views.
	 */
	@Override public void goToBasics() {
		stage = AccountSetupPresenter.Stage.BASICS;
		setSelection(getPositionFromLayoutId(R.layout.account_setup_basics));
		basicsStart();
	}

	@Override public void goToProvidersList() {
		stage = AccountSetupPresenter.Stage.PROVIDERS_LIST;
		setSelection(getPositionFromLayoutId(R.layout.account_setup_providers_list));
		providersListStart();
	}

	/**
	 * sent_count is added only when a MailcastrAccount is stored for the account's email.
	 * Otherwise the dialog arguments carry just the name.
	 */
	@Override public void showWelcomeScreen(Account account) {
		MailcastrAccount mailcastrAccount = Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(account.getEmail());

		Bundle args = new Bundle();
		args.putString("name", account.getName());
		if (mailcastrAccount != null) {
			args.putInt("sent_count", mailcastrAccount.getSent_count());
		}

		WelcomeDialog fragment = WelcomeDialog.newInstance(args, account, this);
		fragment.show(getSupportFragmentManager(), "Welcome");
	}

	@Override public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Three paths. If both permissions are held, autoconfiguration starts. If a rationale is due
	 * for GET_ACCOUNTS, a dialog explains and then asks for GET_ACCOUNTS alone. Otherwise
	 * EasyPermissions asks for both permissions, with its rationale text.
	 */
	@Override public void goToAutoConfiguration() {
		if (EasyPermissions.hasPermissions(this, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)) {
			startAutoConig();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS)) {
			new com.valmelio.mailcastr.helper.Dialog.Builder().setMessage(getString(R.string.request_setmacc_reason))
				.setPositiveButton(getString(R.string.ok_action), new BaseDialog.OnClickListener() {
				@Override public void onClick() {
					requestAccounts();
				}
			}).setNegativeButton(getString(R.string.cancel_action), new BaseDialog.OnClickListener() {
				@Override public void onClick() {
					//  cancelled
				}
			}).show(getSupportFragmentManager());
		} else {
			// The result returns through onRequestPermissionsResult, which forwards it to
			// EasyPermissions, which in turn calls onPermissionsGranted or onPermissionsDenied.
			EasyPermissions.requestPermissions(this, getString(R.string.request_setmacc_reason), 2,
				Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
		}

	}

	/**
	 * Stage is set before the presenter starts checking, so state saved during the check reopens
	 * the basics page.
	 */
	private void startAutoConig() {
		stage = AccountSetupPresenter.Stage.AUTOCONFIGURATION;
		presenter.onCheckingStart(AccountSetupPresenter.Stage.AUTOCONFIGURATION);
	}

	private void requestAccounts() {
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.GET_ACCOUNTS }, 2);
	}

	/**
	 * Forwarding to EasyPermissions is what routes results into the two PermissionCallbacks below.
	 */
	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Starts autoconfiguration for any request code and any set of granted permissions.
	 */
	@Override public void onPermissionsGranted(int requestCode, List<String> perms) {

		startAutoConig();

	}

	/**
	 * Only a permanent denial gets a dialog, which offers the app settings screen. An ordinary
	 * denial does nothing.
	 */
	@Override public void onPermissionsDenied(int requestCode, List<String> perms) {

		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(getString(R.string.title_need_accounts_permission))
				.setMessage(getString(R.string.alertdialog_accounts_permissions)).setPositiveButton(getString(R.string.ok_action), new BaseDialog.OnClickListener() {
				@Override public void onClick() {
					startSettings();
				}
			}).setNegativeButton(getString(R.string.cancel_action), new BaseDialog.OnClickListener() {
				@Override public void onClick() {
					// cancelled
				}
			}).setCancelable(true).show(getSupportFragmentManager());
		}
	}

	/**
	 * Opens the system details page for this package. Its result comes back through
	 * onActivityResult.
	 */
	private void startSettings() {
		startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)),
			AccountSetupPresenter.REQUEST_APP_SETTINGS);
	}

	/**
	 * Runs after a successful login. With at least one stored account, the new MailcastrAccount
	 * for email is linked to the first stored account when the new one has a token, the primary
	 * one exists and the emails differ. The call uses the primary account's token and provider.
	 * Success or created opens the names page. Forbidden deletes the new account and opens the
	 * main screen. Any other result or a failure shows a retry dialog that reruns this whole
	 * method.
	 */
	@Override public void goToAccountNames() {
		List<Account> accounts = Preferences.getPreferences(getApplicationContext()).getAccounts();

		if (accounts.size() >= 1) {
			// Expected to be non-null for the current email, since getToken is called on it
			// without a check.
			MailcastrAccount newMailcastrAccount = Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(email);
			MailcastrAccount primaryAccount = Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(accounts.get(0).getEmail());

			if (newMailcastrAccount.getToken() != null && primaryAccount != null && !primaryAccount.getEmail().equals(newMailcastrAccount.getEmail())) {
				LinkedAccount linkedAccount = new LinkedAccount();
				linkedAccount.setEmail(email);
				linkedAccount.setToken(newMailcastrAccount.getToken());

				Call<ResponseBody> addLinkedAccountCall = APIManager.ApiCall(primaryAccount.getToken(), primaryAccount.getProvider()).createLinkedAccount(linkedAccount);
				addLinkedAccountCall.enqueue(new Callback<ResponseBody>() {
					@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.code() == AppClass.SUCCESS || response.code() == AppClass.CREATED) {
							cancelProgressDialog();
							stage = AccountSetupPresenter.Stage.ACCOUNT_NAMES;
							setSelection(getPositionFromLayoutId(R.layout.account_setup_names));
							namesStart();
						} else if (response.code() == AppClass.FORBIDDEN) {
							Preferences.getPreferences(getEnvironment()).getMailcastrAccount(email).delete(Preferences.getPreferences(getEnvironment()));
							goToMainActivity();
						} else {
							// Dialog creation is posted to mHandler, so it runs as a later message
							// on the handler's thread.
							mHandler.post(new Runnable() {
								@Override public void run() {
									new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(null)
										.setMessage(getString(R.string.alertdialog_link_failed))
										.setPositiveButton(getString(R.string.retry_action), new BaseDialog.OnClickListener() {
											@Override public void onClick() {
												goToAccountNames();
											}
										}).show(getSupportFragmentManager());
								}
							});
						}
					}

					@Override public void onFailure(Call<ResponseBody> call, Throwable error) {
						new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(null)
							.setMessage(getString(R.string.alertdialog_link_failed))
							.setPositiveButton(getString(R.string.retry_action), new BaseDialog.OnClickListener() {
								@Override public void onClick() {
									goToAccountNames();
								}
							}).show(getSupportFragmentManager());
					}
				});
			} else {
				// No linking is needed, either because the new account has no token, no primary
				// MailcastrAccount exists, or it is the same email.
				cancelProgressDialog();
				stage = AccountSetupPresenter.Stage.ACCOUNT_NAMES;
				setSelection(getPositionFromLayoutId(R.layout.account_setup_names));
				namesStart();
			}
		} else {
			// No stored accounts at all, so the names page opens directly.
			cancelProgressDialog();
			stage = AccountSetupPresenter.Stage.ACCOUNT_NAMES;
			setSelection(getPositionFromLayoutId(R.layout.account_setup_names));
			namesStart();
		}
	}

	@Override public void end() {
		finish();
	}

	private void setSelection(int position) {
		// Leaves the current page in place for -1, the value getPositionFromLayoutId returns for
		// an unknown layout.
		if (position == -1) return;
		this.position = position;
		flipper.setDisplayedChild(position);
	}

	/**
	 * The message is the formatted resource with host, then a space, then the exception text.
	 * Accepting passes the certificate to the presenter, and rejecting only closes the dialog.
	 */
	@Override public void showAcceptKeyDialog(int msgResId, String host, String exMessage, X509Certificate certificate) {
		new AlertDialog.Builder(this).setTitle(getString(R.string.account_setup_failed_dlg_invalid_certificate_title))
			.setMessage(getString(msgResId, host) + " " + exMessage)
			.setCancelable(true)
			.setPositiveButton(getString(R.string.account_setup_failed_dlg_invalid_certificate_accept),
				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int whichButton) {
						presenter.onCertificateAccepted(certificate);
					}
				})
			.setNegativeButton(getString(R.string.account_setup_failed_dlg_invalid_certificate_reject),
				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int whichButton) {
						// Do nothing
					}
				})
			.show();
	}

	@Override public void showErrorDialog(int msgResId, Object... args) {
		cancelProgressDialog();
	}

	@Override public void showErrorDialog(final int msgResId, final int dialogId) {
		cancelProgressDialog();
		// Posted so the dialog is built in a later message, after the progress dialog has been
		// cancelled.
		mHandler.post(new Runnable() {
			@Override public void run() {
				showDialogFragment(dialogId, getString(msgResId));
			}
		});
	}

	@Override public void showErrorDialog(String message) {
		cancelProgressDialog();
		// Looked up again if unset, because Snackbar.make needs a view from which to find its
		// parent.
		if (flipper == null) {
			flipper = findViewById(R.id.flipper);
		}

		try {
			Snackbar.make(flipper, message, Snackbar.LENGTH_LONG).show();
		} catch (IllegalArgumentException ignore) {
			// no suitable parent view to show the snackbar in
		}

	}

	@Override public void taskCompleted() {

	}

	@Override public void setMessage(int msgResId) {
		showProgressDialog(getString(msgResId));
	}

	/**
	 * Three cases. With no dialog, one is created and made non-cancelable by outside touch. With a
	 * visible dialog, only its message changes. With a hidden dialog, it is shown again with the
	 * message it already had. Once the activity is finishing, nothing is shown.
	 */
	@Override public void showProgressDialog(String message) {
		if (!isFinishing()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "", message);
				progressDialog.setCanceledOnTouchOutside(false);
			} else if (progressDialog.isShowing()) {
				progressDialog.setMessage(message);
			} else {
				progressDialog.show();
			}
		}
	}

	/**
	 * Cancels without clearing the field, so showProgressDialog can reuse the same instance.
	 */
	@Override public void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Dispatches on the clicked view's id. Any exception thrown by a branch is caught and shown as
	 * a toast through failure.
	 */
	@Override public void onClick(View v) {
		try {
			switch (v.getId()) {

				case R.id.llGAccount:
					Analytics.log(null, getString(R.string.google_analytics_screen_title_login) + "GSUITE");
					Analytics.setGoogleAnalyticsName(getString(R.string.google_analytics_screen_title_providers_list));
					// With Play services missing, the branch stops after
					// isGooglePlayServicesAvailable has shown its resolution dialog.
					if (isGooglePlayServicesAvailable(this)) {
						if (mAccount != null) {
							// Plan details are fetched first when an account is already known. The
							// result returns through an onUserPlanDetailsSuccess callback, which
							// decides whether to sign in.
							loginPresenter.getUserPlanDetails("GSUITE");
						} else if (NetworkAvailability.isNetworkAvailable(getApplicationContext())) {
							loginPresenter.signIn();
						} else {
							showSnackbar(getString(R.string.email_error_no_internet));
						}
					}
					break;
				case R.id.llGmail:
					Analytics.log(null, getString(R.string.google_analytics_screen_title_login) + "GMAIL");
					Analytics.setGoogleAnalyticsName(getString(R.string.google_analytics_screen_title_providers_list));
					if (isGooglePlayServicesAvailable(this)) {
						if (mAccount != null) {
							loginPresenter.getUserPlanDetails("GMAIL");
						} else if (NetworkAvailability.isNetworkAvailable(getApplicationContext())) {
							loginPresenter.signIn();
						} else {
							showSnackbar(getString(R.string.email_error_no_internet));
						}
					}
					break;

				case R.id.llOutlook:
					Analytics.log(null, getString(R.string.google_analytics_screen_title_login) + "OUTLOOK");
					Analytics.setGoogleAnalyticsName(getString(R.string.google_analytics_screen_title_login) + "OUTLOOK");
					outlookPresenter.login(null);
					break;

				case R.id.basics_next: {
					Analytics.setGoogleAnalyticsName(getString(R.string.google_analytics_screen_title_basics));
					// The Outlook flow does not need the email field. For other providers, an
					// empty field makes the click do nothing, and the password is passed as an
					// empty string.
					if (provider != null && provider.equals("OUTLOOK")) {
						presenter.onNextButtonInBasicViewClicked(provider);
					} else {
						if (!TextUtils.isEmpty(emailView.getText().toString())) {
							email = emailView.getText().toString();
							presenter.onNextButtonInBasicViewClicked(provider, emailView.getText().toString(), "");
						}
					}
				}
				break;
				// The done button on the names page. The name and description fields are bound
				// only after namesStart.
				case R.id.next: {
					Analytics.setGoogleAnalyticsName(getString(R.string.google_analytics_screen_title_add_account));
					presenter.onNextButtonInNamesClicked(name.getText().toString(), description.getText().toString());
				}
				break;
				// Clears stored data for the current email before returning to the provider list.
				case R.id.ibBackLogout: {
					Analytics.setGoogleAnalyticsName(getString(R.string.google_analytics_screen_title_event_navigation_back_button_click));
					accountPresenterImpl.clearData(email);
					goToProvidersList();
				}
				break;
				default: break;
			}
		} catch (Exception ex) {
			failure(ex);
		}
	}

	/**
	 * Returns false for any status other than SUCCESS. A dialog is shown only when the error can
	 * be resolved by the user.
	 */
	private boolean isGooglePlayServicesAvailable(Activity activity) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
		if (status != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(status)) {
				googleApiAvailability.getErrorDialog(activity, status, 5).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * The exception message may be null; it is formatted into error_format either way.
	 */
	private void failure(Exception ex) {
		Log.e(ex.getMessage(), "Failure");
		String msg = getString(R.string.error_format, ex.getMessage());
		Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Only the name field is watched, so editing the description alone does not re-run validation.
	 * presenter.onNamesStart runs last, so the done button is already bound for any call it makes
	 * to setDoneButtonInNamesEnabled.
	 */
	public void namesStart() {
		doneButton = findViewById(R.id.next);
		doneButton.setOnClickListener(this);
		description = findViewById(R.id.description);
		name = findViewById(R.id.name);
		name.addTextChangedListener(new TextWatcher() {

			@Override public void afterTextChanged(Editable s) {
				onInputChangeInNames();
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		presenter.onNamesStart();
	}

	/**
	 * Requires namesStart to have run, since doneButton is bound there.
	 */
	@Override public void setDoneButtonInNamesEnabled(boolean enable) {
		doneButton.setEnabled(enable);
	}

	private void onInputChangeInNames() {
		presenter.onInputChangedInNames(name.getText().toString(), description.getText().toString());
	}

	/**
	 * Clears the task so that back from the main screen cannot return to setup. The from_login
	 * extra marks the launch.
	 */
	public void goToMainActivity() {
		Intent intent = new Intent(getContext(), MainActivity.class);
		intent.putExtra("from_login", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * The account uuid is passed only when mAccount is known.
	 */
	private void startPlansActivity() {
		Intent intent = new Intent(this, PlansActivity.class);

		if (mAccount != null) {
			intent.putExtra("ACCOUNT", mAccount.getUuid());
		}

		startActivity(intent);
	}

	/**
	 * Copies user counts and plan flags from the server into the stored MailcastrAccount for that
	 * email, if one exists. Plan name, id, features, category and trial flag come from the first
	 * billing plan, while guid and expiry come from the active plan. A limit of 0 shows the
	 * upgrade dialog. A limit equal to the number of stored accounts shows a snackbar. Otherwise
	 * sign-in starts. Example: limit 3 with 3 stored accounts gives the snackbar, and with 2
	 * stored it signs in.
	 */
	@Override public void onUserPlanDetailsSuccess(UserData userData) {

		if (userData != null) {
			if (Preferences.getPreferences(getEnvironment()).getMailcastrAccount(userData.getUser().getEmail()) != null) {
				MailcastrAccount account = Preferences.getPreferences(getEnvironment()).getMailcastrAccount(userData.getUser().getEmail());
				account.setCountry_code(userData.getUser().getConfigData().getCountry_code());
				account.setSent_count(userData.getUser().getTotal_tracker_created());
				account.setRead_count(userData.getUser().getUser_read_tracker_count());
				account.setIs_primary_user(userData.getUser().isIs_primary_user());
				account.setIs_active_plan_exists(userData.getUser().getActive_billing_plan() != null);

				if (userData.getUser().getActive_billing_plan() != null) {
					account.setPlan_name(userData.getUser().getBilling_plans().get(0).getName());
					account.setPlan_guid(userData.getUser().getActive_billing_plan().getGuid());
					account.setPlan_id(userData.getUser().getBilling_plans().get(0).getPlan_id());
					account.setFeature_email_tracking_with_ad(userData.getUser().getBilling_plans().get(0).getFeatures().isFeature_email_tracking_with_ad());
					account.setEmail_tracking_with_ad(userData.getUser().getBilling_plans().get(0).getFeatures().getEmail_tracking_with_ad());
					account.setLink_tracking(userData.getUser().getBilling_plans().get(0).getFeatures().getLink_tracking());
					account.setCategory(userData.getUser().getBilling_plans().get(0).getCategory());
					account.setIs_trial_plan(userData.getUser().getBilling_plans().get(0).isIs_trial_plan());
					account.setActive_plan_expires_at(DateConversions.dateToString((userData.getUser().getActive_billing_plan().getSubscription().getExpires_at())));
				}

				account.save(Preferences.getPreferences(getEnvironment()));
			}
		}

		List<MailcastrAccount> controlledAccounts = Preferences.getPreferences(getEnvironment()).getMailcastrAccounts();
		if (userData != null && userData.getUser().getSubscription().getLink_account_limit() == 0) {
			new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(null)
				.setMessage(getString(R.string.email_oops))
				.setPositiveButton(getString(R.string.upgrade), new BaseDialog.OnClickListener() {
					@Override public void onClick() {
						startPlansActivity();
					}
				}).setNegativeButton(getString(R.string.not_now_action), new BaseDialog.OnClickListener() {
				@Override public void onClick() {
					// canceled
				}
			}).show(getSupportFragmentManager());
		} else if (userData != null && userData.getUser().getSubscription().getLink_account_limit() == controlledAccounts.size()) {
			// Uses llGSuite as the anchor, so it requires that providersListStart has run.
			Snackbar.make(llGSuite, "Account limit reached", Snackbar.LENGTH_LONG).show();
		} else {
			// provider must be non-null here, because a switch on a null String throws
			// NullPointerException. "OUTLOOK" and unknown values start nothing.
			switch (provider) {
				case "GSUITE":
					loginPresenter.signIn();
					break;
				case "GMAIL":
					loginPresenter.signIn();
					break;
				case "OUTLOOK":
					break;
			}

		}
		// Reached on every path, so the progress dialog is always cancelled.
		cancelProgressDialog();
	}

	@Override public void onUserPlanDetailsFailure() {

	}

	/**
	 * Same flow as the overload above, except the provider comes from mAccountType and the plan
	 * guid is not stored.
	 */
	@Override public void onUserPlanDetailsSuccess(String mAccountType, UserData userData) {
		if (userData != null) {
			if (Preferences.getPreferences(getEnvironment()).getMailcastrAccount(userData.getUser().getEmail()) != null) {
				MailcastrAccount account = Preferences.getPreferences(getEnvironment()).getMailcastrAccount(userData.getUser().getEmail());
				account.setCountry_code(userData.getUser().getConfigData().getCountry_code());
				account.setSent_count(userData.getUser().getTotal_tracker_created());
				account.setRead_count(userData.getUser().getUser_read_tracker_count());
				account.setIs_primary_user(userData.getUser().isIs_primary_user());
				account.setIs_active_plan_exists(userData.getUser().getActive_billing_plan() != null);

				if (userData.getUser().getActive_billing_plan() != null) {
					account.setPlan_name(userData.getUser().getBilling_plans().get(0).getName());
					account.setPlan_id(userData.getUser().getBilling_plans().get(0).getPlan_id());
					account.setFeature_email_tracking_with_ad(userData.getUser().getBilling_plans().get(0).getFeatures().isFeature_email_tracking_with_ad());
					account.setEmail_tracking_with_ad(userData.getUser().getBilling_plans().get(0).getFeatures().getEmail_tracking_with_ad());
					account.setLink_tracking(userData.getUser().getBilling_plans().get(0).getFeatures().getLink_tracking());
					account.setCategory(userData.getUser().getBilling_plans().get(0).getCategory());
					account.setIs_trial_plan(userData.getUser().getBilling_plans().get(0).isIs_trial_plan());
					account.setActive_plan_expires_at(DateConversions.dateToString((userData.getUser().getActive_billing_plan().getSubscription().getExpires_at())));
				}

				account.save(Preferences.getPreferences(getEnvironment()));
			}
		}

		List<MailcastrAccount> controlledAccounts = Preferences.getPreferences(getEnvironment()).getMailcastrAccounts();
		if (userData != null && userData.getUser().getSubscription().getLink_account_limit() == 0) {
			new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(null)
				.setMessage(getString(R.string.email_oops))
				.setPositiveButton(getString(R.string.upgrade), new BaseDialog.OnClickListener() {

					@Override public void onClick() {
						startPlansActivity();
					}
				}).setNegativeButton(getString(R.string.not_now_action), new BaseDialog.OnClickListener() {
				@Override public void onClick() {
					//canceled
				}
			}).show(getSupportFragmentManager());
		} else if (userData != null && userData.getUser().getSubscription().getLink_account_limit() == controlledAccounts.size()) {
			Snackbar.make(llGSuite, "Account limit reached", Snackbar.LENGTH_LONG).show();
		} else {
			switch (mAccountType) {
				case "GSUITE":
					loginPresenter.signIn();
					break;
				case "GMAIL":
					loginPresenter.signIn();
					break;
				case "OUTLOOK":
					break;
			}

		}
		cancelProgressDialog();
	}

	/**
	 * Back is decided entirely by the presenter; the default finish is not called here.
	 */
	@Override public void onBackPressed() {
		presenter.onBackPressed();
	}

	/**
	 * Hides the progress dialog and then hands back to the presenter through onBackPressed.
	 */
	@Override public void goBack() {
		cancelProgressDialog();
		onBackPressed();
	}

	@Override public void startIntentForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Removes all cookies held by the app's WebViews so that a previous session does not carry
	 * over. JavaScript is enabled for the sign-in page, and form data is not saved. The dismiss
	 * listener reports "GMAIL" to the presenter on any dismissal, including one from
	 * closeAuthDialog. The dialog is shown, and the URL loaded, only when the activity is not
	 * finishing.
	 */
	@Override public void openGmailUrl(String url) {
		CookieManager.getInstance().removeAllCookie();
		authDialog = new Dialog(this);
		authDialog.setContentView(R.layout.auth);

		WebView web = authDialog.findViewById(R.id.webv);
		web.getSettings().setSaveFormData(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setUserAgentString(getString(R.string.user_agent) + "2.1.54");
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new GmailWebViewClient(presenter));
		authDialog.setTitle(R.string.preference_google_account_authenticate_title);
		authDialog.setCancelable(true);
		authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				presenter.onWebViewDismiss("GMAIL");
			}
		});

		if (!isFinishing()) {
			authDialog.show();
			web.loadUrl(url);
		}
	}

	/**
	 * Same setup as openGmailUrl, but without a WebChromeClient, with the Outlook client and
	 * title, and reporting "OUTLOOK" on dismissal.
	 */
	@Override public void openOutlookUrl(String url) {
		CookieManager.getInstance().removeAllCookie();
		authDialog = new Dialog(this);
		authDialog.setContentView(R.layout.auth);

		WebView web = authDialog.findViewById(R.id.webv);
		web.getSettings().setSaveFormData(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setUserAgentString(getString(R.string.user_agent) + "2.1.54");
		web.setWebViewClient(new OutlookWebViewClient(presenter));
		authDialog.setTitle(R.string.preference_outlook_account_authenticate_title);
		authDialog.setCancelable(true);
		authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				presenter.onWebViewDismiss("OUTLOOK");
			}
		});
		if (!isFinishing()) {
			authDialog.show();
			web.loadUrl(url);
		}
	}

	/**
	 * Dismissing triggers the dialog's dismiss listener, which notifies the presenter.
	 */
	@Override public void closeAuthDialog() {
		if (authDialog != null) {
			authDialog.dismiss();
		}

	}

	/**
	 * Shows nothing when the provider list was never bound.
	 */
	@Override public void showMessage(String message) {
		if (llGSuite != null) {
			Snackbar.make(llGSuite, message, Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * Unlike showMessage, this requires llGSuite to be bound, so the provider list must have been
	 * started.
	 */
	@Override public void showSnackbar(String message) {
		Snackbar.make(llGSuite, message, Snackbar.LENGTH_LONG).show();
	}

	/**
	 * Request code 4 goes to the login presenter, and every other code goes to the setup
	 * presenter.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {
			loginPresenter.onActivityResult(requestCode, resultCode, data);
		} else {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		presenter.onResume();

	}

	@Override protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
		// These presenters exist only once their page has started, so each one is null-checked.
		if (accountPresenterImpl != null) {
			accountPresenterImpl.onDestroy();
		}

		if (loginPresenter != null) {
			loginPresenter.onDestroy();
		}
		cancelProgressDialog();

	}

	/**
	 * Returns the activity context, which is needed for intents and dialogs. getEnvironment
	 * returns the application context used for Preferences and models.
	 */
	@Override public Context getContext() {
		return this;
	}

	@Override public Context getEnvironment() {
		return this.getApplicationContext();
	}

	/**
	 * Email is set before goToBasics, so basicsStart shows it in a locked field.
	 */
	@Override public void startAccountSetupActivity(String email, String accountType) {
		this.email = email;
		cancelProgressDialog();
		goToBasics();
	}

	/**
	 * Outlook skips the email entry and submits the basics step straight away with provider set.
	 */
	@Override public void startAccountSetupActivity(String emailId) {
		provider = "OUTLOOK";
		presenter.onNextButtonInBasicViewClicked(provider);
	}

	/**
	 * Builds the dialog for a known id; any other id throws RuntimeException. The autoconfig error
	 * dialog chains into the unrecognized-link dialog. The certificate error dialog finishes
	 * without a result on its positive button, and with RESULT_OK on its negative button.
	 */
	private void showDialogFragment(int dialogId, final String text) {
		switch (dialogId) {
			case R.id.dialog_communication_error: {
				new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(getString(R.string.network_error))
					.setMessage(text)
					.setPositiveButton(getString(R.string.manualsetup_action), new BaseDialog.OnClickListener() {
						@Override public void onClick() {
						}
					})
					.show(getSupportFragmentManager());
			}
			break;
			case R.id.dialog_certificate_error: {
				new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(getString(R.string.network_error))
					.setMessage(text)
					.setPositiveButton(getString(R.string.manualsetup_action), new BaseDialog.OnClickListener() {
						@Override public void onClick() {
							finish();
						}
					})
					.setNegativeButton(getString(R.string.continue_action), new BaseDialog.OnClickListener() {
						@Override public void onClick() {
							setResult(RESULT_OK);
							finish();
						}
					})
					.show(getSupportFragmentManager());
			}
			break;
			case R.id.dialog_confirm_delete: {
				new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(getString(R.string.account_setup_basics_manual_setup_action))
					.setMessage(text)
					.setPositiveButton(getString(R.string.manualsetup_action), new BaseDialog.OnClickListener() {
						@Override public void onClick() {

						}
					})
					.show(getSupportFragmentManager());
			}
			break;
			case R.id.dialog_autoconfig_error: {
				new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(getString(R.string.account_setup_basics_manual_setup_action))
					.setMessage(text)
					.setPositiveButton(getString(R.string.account_setup_basics_password_required_positive_action),
						new BaseDialog.OnClickListener() {
							@Override public void onClick() {
								showDialogFragment(R.id.dialog_unrecognized_link, getString(R.string.auto_config_error));
							}
						})
					.show(getSupportFragmentManager());
			}
			break;
			case R.id.dialog_unrecognized_link: {
				new com.valmelio.mailcastr.helper.Dialog.Builder().setTitle(getString(R.string.weblink__error_title))
					.setMessage(text)
					.setPositiveButton(getString(R.string.ok_action), new BaseDialog.OnClickListener() {
						@Override public void onClick() {
						}
					})
					.show(getSupportFragmentManager());
			}
			break;
			default: {
				throw new RuntimeException("Called showDialog(int) with unknown dialog id.");
			}
		}
	}

	/**
	 * Welcome dialog callback. Opens the main screen for that account with the
	 * message_email_friend flag and clears the task.
	 */
	@Override public void onClick(Account account) {
		Intent intent = new Intent(getContext(), MainActivity.class);
		intent.putExtra("message_email_friend", true);
		intent.putExtra("ACCOUNT", account.getUuid());
		intent.putExtra("from_login", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * The welcome dialog's other action opens the main screen without an account.
	 */
	@Override public void onClick() {
		goToMainActivity();
	}

	@Override public FragmentActivity getActivity() {
		return this;
	}
}
