/*
 * Runs the first-run help carousel: a ViewPager of help pages, built from string arrays and a
 * colour array, with a circle indicator bound to it. A page-change listener reports each selected
 * page to Analytics and relabels the single bottom button. That button steps the pager forward one
 * page at a time. On the last page it opens AccountSetupActivity and closes the carousel. Page
 * index 2 is treated as the last page both in the listener and in the click handler, so the two
 * must change together if pages are added.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.setup.AccountSetupActivity;
import com.valmelio.mailcastr.adapters.HelpScreenAdapter;
import com.valmelio.mailcastr.helper.Analytics;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private int RC_SIGN_IN = 2;
    int drawables[] = new int[]{R.drawable.help_message, R.drawable.help_folders, R.drawable.help_drafts};

    CirclePageIndicator circlePageIndicator;
    String helpscreenText[];
    String helpscreenTextSub1[];
    String helpscreenTextSub2[];

    LinearLayout rvHelpScreen;
    ImageView ivHelp;
    ViewPager vpHelpScreen;
    HelpScreenAdapter helpScreenAdapter;
    Button bnGetStarted;
    /**
     * Holds the last scroll state the pager reported; only the page-change listener writes it.
     */
    int scrollState = 3;
    private String TAG = HelpScreenActivity.class.getSimpleName();

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        circlePageIndicator = findViewById(R.id.cPageIndicator);

        helpscreenText = getApplication().getResources().getStringArray(R.array.helpscreen_text);
        helpscreenTextSub1 = getApplication().getResources().getStringArray(R.array.helpscreen_text_sub1);
        helpscreenTextSub2 = getApplication().getResources().getStringArray(R.array.helpscreen_text_sub2);


        rvHelpScreen = findViewById(R.id.rvHelpScreen);
        ivHelp = findViewById(R.id.ivHelp);
        vpHelpScreen = findViewById(R.id.vpHelpScreen);
        bnGetStarted = findViewById(R.id.btNext);
        bnGetStarted.setOnClickListener(this);

        // all page colors except the last one
        TypedArray helpScreenColors = getApplicationContext().getResources().obtainTypedArray(R.array.helpscreen_colors);
        // The array is one shorter than the resource array, so an empty colour resource would give
        // a negative length and make the array allocation throw.
        int color[] = new int[helpScreenColors.length() - 1];

        for (int i = 0; i < helpScreenColors.length() - 1; i++) {
            color[i] = helpScreenColors.getColor(i, 0);
        }
        // A TypedArray must be recycled once its values are copied out, which is why the colours
        // go into plain int arrays first.
        helpScreenColors.recycle();


        TypedArray plainColors = getApplicationContext().getResources().obtainTypedArray(R.array.plain_colors);
        int subcolor[] = new int[plainColors.length()];

        for (int i = 0; i < plainColors.length(); i++) {
            subcolor[i] = plainColors.getColor(i, 0);
        }
        plainColors.recycle();


        // The adapter gets the page colours and the three text arrays, which supply the title and
        // two subtitle lines for each page.
        helpScreenAdapter = new HelpScreenAdapter(getSupportFragmentManager(),
                color, helpscreenText, helpscreenTextSub1, helpscreenTextSub2);

        vpHelpScreen.setAdapter(helpScreenAdapter);
        // The indicator is bound only after the adapter is set, because CirclePageIndicator
        // refuses a pager that has no adapter.
        circlePageIndicator.setViewPager(vpHelpScreen);

        vpHelpScreen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 maps to the messages page and 1 to the folders page; any other index is
                // logged as drafts and shows the Get Started label. For example, a swipe from page
                // 1 to 2 calls this with 2 and relabels the button.
                if (position == 0) {
                    Analytics.setGoogleAnalyticsName(getString(R.string.support_messages));
                    bnGetStarted.setText(R.string.next);
                } else if (position == 1) {
                    Analytics.setGoogleAnalyticsName(getString(R.string.support_folders));
                    bnGetStarted.setText(R.string.next);
                } else {
                    Analytics.setGoogleAnalyticsName(getString(R.string.support_draft));
                    bnGetStarted.setText(R.string.get_started);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btNext) {
            // On pages 0 and 1 a tap scrolls smoothly to the next page, which then fires
            // onPageSelected and updates the label. Only on page 2 does it leave the carousel.
            if (vpHelpScreen.getCurrentItem() == 2) {
                Analytics.log(null, "client click Get Started");
                showProvidersList();
            } else {
                vpHelpScreen.setCurrentItem(vpHelpScreen.getCurrentItem() + 1, true);
            }
        }
    }


    private void showProvidersList() {
        startActivity(new Intent(this, AccountSetupActivity.class));
        // Finishing here takes the help screens off the back stack, so pressing back from account
        // setup does not return to them.
        finish();
    }
}
