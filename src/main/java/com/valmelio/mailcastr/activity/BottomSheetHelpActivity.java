/*
 * Shows a paged help walkthrough with one button whose current label decides what a tap does:
 * advance the pager, post a "Got It" event and close, request emailed instructions, open chat,
 * subscribe, or open the privacy page in a Custom Tab. Email and subscribe go through the
 * presenter, and their results come back as event-bus events to the onEvent overloads, which
 * dismiss the progress dialog and show confirmation dialogs or a snackbar. The activity registers
 * on the default bus in onCreate and unregisters in onDestroy. On tablets the content is wrapped
 * in a bottom sheet that closes the activity when collapsed or hidden.
 */
package com.valmelio.mailcastr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.adapters.HelpAdapter;
import com.valmelio.mailcastr.helper.BaseDialog;
import com.valmelio.mailcastr.helper.Dialog;
import com.valmelio.mailcastr.helper.ViewPagerCustomDuration;
import com.valmelio.mailcastr.interfaces.views.HelpView;
import com.valmelio.mailcastr.presenters.HelpPresenter;
import com.valmelio.mailcastr.presenters.events.help.EmailInstructionsFailure;
import com.valmelio.mailcastr.presenters.events.help.EmailInstructionsSuccess;
import com.valmelio.mailcastr.presenters.events.help.NoInternet;
import com.valmelio.mailcastr.presenters.events.help.SubscribeFailure;
import com.valmelio.mailcastr.presenters.events.help.SubscribeSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomSheetHelpActivity extends AppCompatActivity implements View.OnClickListener,HelpView{
	
	
	/**
	 * The label text on this button is the state that onClick branches on, so each label string
	 * must stay distinct from the others.
	 */
	Button bnNext;
	/**
	 * Stays null until the first showProgressDialog call, and each later call replaces the
	 * reference.
	 */
	ProgressDialog progressDialog;
	HelpPresenter presenter;
	SharedPreferences sharedPreferences;

    ViewPagerCustomDuration vpHelp;
	private String[] helpTitles;
	String[] helpscreenText;
	Boolean bottom_sheet = false;
    /**
     * Set from the "ok" intent extra; when true the pager starts on page index 1.
     */
    Boolean openOnSecondPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_sheet_help);
        presenter = HelpPresenter.getInstance(this);
		// Registered for the whole activity lifetime so presenter results reach the onEvent
		// handlers; onDestroy undoes this.
		EventBus.getDefault().register(this);


		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setElevation(4f);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		bnNext = findViewById(R.id.bnHelpNext);
		bnNext.setOnClickListener(this);
        vpHelp = findViewById(R.id.vp_bot_sheet_help);

		vpHelp.setScrollDurationFactor(5);

        Intent i = getIntent();

       // The close icon replaces the up arrow unless the extras carry from_account true; a missing
       // intent, missing extras or an absent key (getBoolean returns false) all get the close
       // icon.
       if (i != null) {
           if (i.getExtras() != null) {
               Boolean fromAccount = i.getExtras().getBoolean("from_account");
               openOnSecondPage = i.getExtras().getBoolean("ok");
               if (!fromAccount)setCloseButton();

           }else setCloseButton();
       }else setCloseButton();



        // Titles and texts are parallel arrays handed together to the adapter that builds the
        // pages.
        helpscreenText = this.getApplication().getResources().getStringArray(R.array.helpscreenText);
		helpTitles = this.getApplication().getResources().getStringArray(R.array.helpTitles);

		HelpAdapter adapter = new HelpAdapter(getSupportFragmentManager(),  helpTitles, helpscreenText);

		vpHelp.setAdapter(adapter);

        if (openOnSecondPage) vpHelp.setCurrentItem(1,true);
		
		// Only on tablets is a BottomSheetBehavior attached at runtime; requestLayout makes the
		// new behavior take effect before it is fetched and expanded.
		if(getResources().getBoolean(R.bool.isTablet))
		{
			CoordinatorLayout.LayoutParams layoutParams =
					(CoordinatorLayout.LayoutParams) findViewById(R.id.bottom_sheet_help).getLayoutParams();
			CoordinatorLayout.Behavior behavior = new BottomSheetBehavior();
			layoutParams.setBehavior(behavior);
			findViewById(R.id.bottom_sheet_help).requestLayout();
			BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_help));
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			bottomSheetBehavior.setHideable(true);

			bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onStateChanged(View bottomSheet, int newState) {
					// Expanded restores the themed status bar; collapsed or hidden finishes the
					// activity; any other state, such as dragging or settling, makes the status
					// bar transparent.
					switch (newState) {
						case BottomSheetBehavior.STATE_EXPANDED:
							setStatusBarDim(false);
							break;
						case BottomSheetBehavior.STATE_COLLAPSED:
							finish();
							break;
						case BottomSheetBehavior.STATE_HIDDEN:
							finish();
							break;
						default:
							setStatusBarDim(true);
							break;

					}
				}

				@Override
				public void onSlide(View bottomSheet, float slideOffset) {
				}
			});
		}

	}

	private void setStatusBarDim(boolean dim) {
		// setStatusBarColor exists only from API 21, so older devices keep their status bar
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (dim) {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			} else {
				Window window = getWindow();
				window.setStatusBarColor( ContextCompat.getColor(this, getThemedResId(android.support.design.R.attr.colorPrimaryDark)));
			}
		}
	}

	private int getThemedResId(int attr) {
		// Resolves a theme attribute to the resource id it points to; getResourceId returns 0 if
		// it doesn't resolve, and recycle returns the TypedArray to its pool.
		TypedArray a = getTheme().obtainStyledAttributes(new int[]{attr});
		int resId = a.getResourceId(0, 0);
		a.recycle();
		return resId;
	}

	public void setCloseButton(){
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
	}


	public void showProgressDialog(){
		// The dialog cannot be dismissed by touching outside, so it stays up until
		// cancelProgressDialog runs.
		progressDialog = new ProgressDialog(new ContextThemeWrapper(
				BottomSheetHelpActivity.this, R.style.TransParentDlgTheme));

		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	public void cancelProgressDialog(){
		// The null check covers a cancel that arrives before any dialog was shown.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home icon acts like back whether it shows the close icon or the up arrow.
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.bnHelpNext){
			// The page index is read after the advance, and setCurrentItem does not go past the
			// last page. Example: on page 2 a tap moves to page 3, whose index falls to the last
			// branch, so the label becomes help_way_to_go and the next tap opens the privacy URL.
			if (bnNext.getText().toString().equals(getString(R.string.next))) {

				vpHelp.setCurrentItem(vpHelp.getCurrentItem() + 1, true);

				if (vpHelp.getCurrentItem() == 0) {
					bnNext.setText(getString(R.string.next));
				}else if (vpHelp.getCurrentItem()==1){
					bnNext.setText(getString(R.string.next));
				}else if (vpHelp.getCurrentItem()==2){
					bnNext.setText(getString(R.string.next));
				}else{
					bnNext.setText(getResources().getString(R.string.help_way_to_go));
				}
			}else if (bnNext.getText().toString().equals(getString(R.string.help_got_it))) {
                // Posts a plain String, so only subscribers that take a String parameter receive
                // it.
                EventBus.getDefault().post("Got It");
                onBackPressed();
            }else if(bnNext.getText().toString().equals(getString(R.string.helpEmailCta))){
                // The dialog shown here is dismissed by the EmailInstructionsSuccess or
                // EmailInstructionsFailure handler.
                showProgressDialog();
                presenter.emailInstructions();
            }else if(bnNext.getText().toString().equals(getString(R.string.chat_with_us))){
                startChat();
            }else if(bnNext.getText().toString().equals(getResources().getString(R.string.subscribeCta))){
                presenter.subscribe();
            }else if(bnNext.getText().toString().equals(getResources().getString(R.string.help_way_to_go))) {

				launchChromeTab(getResources().getString(R.string.privacy_url));
			}
		}
	}

    /**
     * Delivered on the main thread because it dismisses dialogs and changes views; handlers
     * without a threadMode run on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmailInstructionsSuccess success){
        cancelProgressDialog();
        // Records in shared preferences that the email step has been shown.
        setShowedEmail();
        new Dialog.Builder()
                .setTitle(getString(R.string.sent_email_title))
                .setMessage(getString(R.string.sent_email_caption))
                .setPositiveButton(getString(R.string.got_it), new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Moves one page on and sets the label so that the next tap opens the
                        // privacy page.
                        vpHelp.setCurrentItem(vpHelp.getCurrentItem() + 1, true);
                        bnNext.setText(getResources().getString(R.string.help_way_to_go));
                    }
                })
                .show(getSupportFragmentManager());
    }
  public void setShowedEmail(){
      // apply writes the flag to disk in the background and does not report failure.
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean("showedEmail",true);
      editor.apply();
  }
    @Subscribe
    public void onEvent(EmailInstructionsFailure failure){
        cancelProgressDialog();

    }
    @Subscribe
    public void onEvent(SubscribeSuccess success){
        new Dialog.Builder()
                .setTitle(getString(R.string.subscribed))
                .setMessage(getString(R.string.sent_subscribed_caption))
                .setPositiveButton(getString(R.string.thanks), new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Confirming the subscription dialog closes the activity.
                        onBackPressed();
                    }
                })
                .show(getSupportFragmentManager());
    }
    @Subscribe
    public void onEvent(SubscribeFailure failure){
        cancelProgressDialog();
    }
    @Subscribe
    public void onEvent(NoInternet noInternet){
        // The snackbar is anchored to the button, so nothing is shown if the button is not yet
        // bound.
        if (bnNext != null)
            Snackbar.make(bnNext, getString(R.string.no_internet), Snackbar.LENGTH_SHORT).show();

    }



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any Throwable from unregister is swallowed, so teardown always completes.
		try{
			EventBus.getDefault().unregister(this);
		}catch(Throwable t){

		}
	}

	public void launchChromeTab(String url) {
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setToolbarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary));

		CustomTabsIntent customTabsIntent = builder.build();
		// Launching from the application context rather than the activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		customTabsIntent.launchUrl(this.getApplicationContext(), Uri.parse(url));
	}
    public void startChat(){

    }

}
