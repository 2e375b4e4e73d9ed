/*
 * Shows an about screen with a version label, a caption that has a heart image inside its text,
 * and rows that open a licences screen or web pages in a Custom Tab. When the layout holds a
 * bottom sheet, the sheet opens expanded. Its state changes then drive the status bar colour and
 * close the activity once the sheet collapses or hides. One click handler serves all clickable
 * rows, and each one logs a name through Analytics before it navigates.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.helper.Analytics;

public class BottomSheetAboutActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvMadeWithLove, tvValmeLio, tvVersion;
    LinearLayout llOpenSourceLicences, llPrivacyPolicy, llTermsConditions;

    /**
     * Set once in onCreate and read later there. It records whether the inflated layout has a
     * bottom sheet, so the sheet behaviour is attached only when that view exists.
     */
    Boolean bottom_sheet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        // The check is a lookup and not a configuration value. The same code therefore works with
        // a layout that has no sheet, and the screen then behaves as a normal activity.
        if (findViewById(R.id.bottom_sheet) != null) {
            bottom_sheet = true;
        }

        llOpenSourceLicences = findViewById(R.id.linear_layout_activity_about_open_source_licences);
        llPrivacyPolicy = findViewById(R.id.linear_layout_activity_about_privacy_policy);
        llTermsConditions = findViewById(R.id.linear_layout_activity_about_terms_conditions);

        tvMadeWithLove = findViewById(R.id.text_view_activity_about_made_with_love);
        tvValmeLio = findViewById(R.id.text_view_activity_about_pyten_labs);
        tvVersion = findViewById(R.id.text_view_activity_about_version);

        // The version label is a fixed literal, so it does not follow the installed package's
        // version unless it is edited here.
        tvVersion.setText("2.1.54");

        // The activity itself is the listener. onClick tells these four views apart by their ids,
        // so a new clickable view also needs a case there.
        tvValmeLio.setOnClickListener(this);
        llOpenSourceLicences.setOnClickListener(this);
        llTermsConditions.setOnClickListener(this);
        llPrivacyPolicy.setOnClickListener(this);

        // Both branches build the same text, made + space + heart + space + caption + space. They
        // differ only in the getDrawable overload, because the themed overload is not available
        // below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            Drawable d = getResources().getDrawable(R.drawable.ic_heart_24dp, getApplicationContext().getTheme());
            // The heart is sized to a square of the TextView's line height. A line height of 48 px
            // gives a 48×48 image, so the icon matches the text instead of its intrinsic 24dp
            // size.
            d.setBounds(0, 0, tvMadeWithLove.getLineHeight(), tvMadeWithLove.getLineHeight());

            // The ImageSpan covers a single space character, which the heart draws over in place
            // of a glyph.
            ssBuilder.append(getString(R.string.made))
                    .append(" ").append(" ", new ImageSpan(d), 0)
                    .append(" ").append(getString(R.string.in_india_made_with_love)).append(" ");
            tvMadeWithLove.setText(ssBuilder);
        } else {
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            ssBuilder.append(getString(R.string.made)).append(" ");
            Drawable d = getResources().getDrawable(R.drawable.ic_heart_24dp);
            d.setBounds(0, 0, tvMadeWithLove.getLineHeight(), tvMadeWithLove.getLineHeight());
            // Replace the trailing space with the heart image
            ssBuilder.setSpan(new ImageSpan(d), ssBuilder.length() - 1, ssBuilder.length(), 0);
            ssBuilder.append(" ");
            ssBuilder.append(getString(R.string.in_india_made_with_love));
            ssBuilder.append(" ");
            tvMadeWithLove.setText(ssBuilder);
        }

        if (bottom_sheet) {
            View sheet = findViewById(R.id.bottom_sheet);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
            // The sheet is expanded at once, so the content is visible on entry. Any later change
            // comes from the user dragging it.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        // Expanded restores the themed dark primary status bar colour. Collapsed
                        // and hidden both close the activity. Dragging and settling fall to
                        // default and make the status bar transparent while the sheet moves.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow goes through onBackPressed, so it behaves exactly like the
            // system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each case logs its screen name first and then opens the target. Clicks from any
            // other id are ignored.
            case R.id.linear_layout_activity_about_open_source_licences:
                Analytics.setGoogleAnalyticsName(getString(R.string.open_source_licences));
                startActivity(new Intent(getApplicationContext(), BottomSheetLicencesActivity.class));
                break;

            case R.id.linear_layout_activity_about_privacy_policy:
                Analytics.setGoogleAnalyticsName(getString(R.string.privacy_policy));
                launchChromeTab(getString(R.string.link_privacy_policy));
                break;

            case R.id.linear_layout_activity_about_terms_conditions:
                Analytics.setGoogleAnalyticsName(getString(R.string.terms_and_conditions));
                launchChromeTab(getString(R.string.link_terms_and_conditions));
                break;

            case R.id.text_view_activity_about_pyten_labs:
                Analytics.setGoogleAnalyticsName(getString(R.string.pyten_labs));
                launchChromeTab(getResources().getString(R.string.link_website_playstore));
                break;

            default:
                break;

        }
    }

    /**
     * Opens the URL in a Custom Tab with its toolbar tinted to colorPrimary. setFlags replaces any
     * flags already on the intent with FLAG_ACTIVITY_NEW_TASK rather than adding to them.
     */
    public void launchChromeTab(String GivenUrl) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(this, Uri.parse(GivenUrl));
    }

    /**
     * Has no effect below Lollipop, where setStatusBarColor does not exist. Passing true clears
     * the colour to transparent, and false restores the theme's colorPrimaryDark.
     */
    private void setStatusBarDim(boolean dim) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(dim ? Color.TRANSPARENT
                    : ContextCompat.getColor(this, getThemedResId(android.support.design.R.attr.colorPrimaryDark)));
        }
    }

    /**
     * Resolves a theme attribute to the resource id it points at, returning 0 when the attribute
     * is not set. The TypedArray is recycled before returning because the theme hands these arrays
     * out from a shared pool.
     */
    private int getThemedResId(int attr) {
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{attr});
        int resId = a.getResourceId(0, 0);
        a.recycle();
        return resId;
    }
}
