/*
 * Lets the user choose the tracker signature for one account, found through the uuid in the
 * account extra. It starts from the account's saved signature id and template. It fetches the
 * available signatures asynchronously, using the token and provider of the matching Mailcastr
 * account, and shows them in a single-choice list. The adapter reports picks back through
 * setSelectedSignature. The chosen id and template are kept in fields and written to the account
 * each time the screen pauses, so there is no separate save step.
 */
package com.valmelio.mailcastr.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.AppClass;
import com.valmelio.mailcastr.MailcastrAccount;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.adapters.EmailSignaturesAdapter;
import com.valmelio.mailcastr.apis.responseTypes.Signature;
import com.valmelio.mailcastr.apis.responseTypes.SignatureData;
import com.valmelio.mailcastr.helper.APIManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailSignaturesActivity extends AppCompatActivity
    implements EmailSignaturesAdapter.SignatureSelectionListener {

  WebView wvYoutubeVideo;
  ListView lvEmailSignatures;
  TextView tvLoadingView;
  LinearLayout llEmptyView;
  /**
   * Working copy of the selection, filled from the account and saved by saveSettings; both are
   * null when no signature is chosen.
   */
  String signatureId = null;
  String signatureTemplate = null;
  private Account mAccount;
  private EmailSignaturesAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_email_signatures);

    String accountUuid = getIntent().getStringExtra("account");
    mAccount = Preferences.getPreferences(this).getAccount(accountUuid);

    signatureId = mAccount.getTrackerSignatureId();
    signatureTemplate = mAccount.getTrackerSignature();

    Toolbar toolbar = findViewById(R.id.toolbar);
    TextView toolbarTitle = findViewById(R.id.toolbar_title);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setElevation(4);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

    toolbarTitle.setText(getString(R.string.pick_email_signature));

    tvLoadingView = findViewById(R.id.tvLoadingView);
    wvYoutubeVideo = findViewById(R.id.wvYoutubeVideo);
    llEmptyView = findViewById(R.id.llEmptyView);
    lvEmailSignatures = findViewById(R.id.lvEmailSignatures);
    lvEmailSignatures.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    lvEmailSignatures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, final View view, int position,
          long id) {
      }
    });
    // The loading text serves as the list's empty view, so it stays visible until the list has
    // rows or removeLoadingView hides it.
    lvEmailSignatures.setEmptyView(tvLoadingView);
    final WebSettings webSettings = wvYoutubeVideo.getSettings();
    // JavaScript is enabled for the help video page that showEmptyView loads into this view.
    webSettings.setJavaScriptEnabled(true);

    getSignatures();
  }

  /**
   * Only the first call creates the adapter; later calls keep the existing list and do not use the
   * new data. The adapter also receives the account's saved signature id.
   */
  public void setAdapter(ArrayList<Signature> signatures) {
    if (adapter == null) {
      adapter =
          new EmailSignaturesAdapter(getApplicationContext(), signatures, mAccount.getTrackerSignatureId(), this);
      lvEmailSignatures.setAdapter(adapter);
    }
  }

  private void getSignatures() {
    MailcastrAccount mailcastrAccount =
        Preferences.getPreferences(getApplicationContext()).getMailcastrAccount(mAccount.getEmail());
    // Retrofit delivers the enqueued callback on the main thread, so the callback can change views
    // directly.
    Call<SignatureData> call = APIManager.ApiCall(mailcastrAccount.getToken(), mailcastrAccount.getProvider()).getSignatures();
    call.enqueue(new Callback<SignatureData>() {
      @Override public void onResponse(Call<SignatureData> call, Response<SignatureData> response) {
        if (response.code() == AppClass.SUCCESS) {
          SignatureData data = response.body();
          if (data != null && data.getResults() != null && data.getResults().size() > 0) {
            setAdapter(data.getResults());
            removeLoadingView();
          } else if (data != null && data.getResults() != null && data.getResults().size() == 0) {
            signatureId = null;
            signatureTemplate = null;
            removeLoadingView();
            showEmptyView();
          } else {
            removeLoadingView();
          }
        } else {
          removeLoadingView();
        }
      }

      @Override public void onFailure(Call<SignatureData> call, Throwable t) {
        removeLoadingView();
      }
    });
  }

  private void removeLoadingView() {
    tvLoadingView.setVisibility(View.GONE);
  }

  private void showEmptyView() {
    llEmptyView.setVisibility(View.VISIBLE);
    wvYoutubeVideo.loadUrl(getString(R.string.email_signatures_video));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Called back by the adapter; a null signature means the choice was cleared.
   */
  @Override public void setSelectedSignature(Signature signature) {
    if (signature != null) {
      signatureId = signature.getId();
      signatureTemplate = signature.getTemplate();
    } else {
      signatureId = null;
      signatureTemplate = null;
    }
  }

  /**
   * Saving on every pause, whether the user leaves by back, by the home arrow or otherwise, is
   * what commits the choice to the account.
   */
  @Override protected void onPause() {
    super.onPause();
    saveSettings();
  }

  private void saveSettings() {
    mAccount.setTrackerSignatureId(signatureId);
    mAccount.setTrackerSignature(signatureTemplate);
    mAccount.save(Preferences.getPreferences(EmailSignaturesActivity.this));
  }
}
