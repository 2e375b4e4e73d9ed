/*
 * Shows a paged welcome walkthrough in a title-less dialog sized to its content. newInstance
 * stores the listener and account in static fields and the bundle as arguments. onCreateView reads
 * "sent_count" to choose four pages when nothing has been sent and three otherwise, then passes
 * "name", the page count and the header and body string arrays to the pager adapter. Each page
 * change updates the page field, passes a per-page string to Analytics.setGoogleAnalyticsName and
 * toggles the Back, Next and final buttons; the final button's label then decides which listener
 * callback runs.
 */
package com.valmelio.mailcastr.helper;

import android.animation.ArgbEvaluator;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.adapters.WelcomeScreenAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeDialog
        extends DialogFragment {

    /**
     * page mirrors the pager's selected position and is only updated in onPageSelected; pages
     * defaults to 3 and is reset in onCreateView.
     */
    int page = 0, pages = 3;
    String TITLE = "title";
    String MESSAGE = "message";
    String POSITIVE_TEXT = "positiveText";
    String NEGATIVE_TEXT = "negativeText";
    String NEUTRAL_TEXT = "neutralText";
    Bundle bundle;
    String[] helpscreenText;
    String[] helpscreenTextSub1;
    /**
     * Static, so every instance shares the listener and account from the latest newInstance call,
     * and both outlive the fragment.
     */
    static OnClickListener composeListener;
    static Account account;
    ArgbEvaluator evaluator = new ArgbEvaluator();

    public static WelcomeDialog newInstance(Bundle bundle, Account acc, OnClickListener listener) {
        composeListener = listener;
        account = acc;
        WelcomeDialog frag = new WelcomeDialog();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        bundle = getArguments();
        View view = inflater.inflate(R.layout.help_view, container, false);
        final ViewPager mViewPager = view.findViewById(R.id.container);
        final Button bnNext = view.findViewById(R.id.bnNext);
        final Button bnCompose = view.findViewById(R.id.bnCompose);
        final Button bnBack = view.findViewById(R.id.bnBack);

        helpscreenText = getResources().getStringArray(R.array.helpscreen_header);
        helpscreenTextSub1 = getResources().getStringArray(R.array.helpscreen_body);

        // The TypedArray is read fully into colors before recycle(), since it must not be used
        // once recycled.
        final TypedArray colorTypes = getResources().obtainTypedArray(R.array.bi_level_colors);
        int[] colors = new int[colorTypes.length()];

        for (int i = 0; i < colorTypes.length(); i++) {
            colors[i] = colorTypes.getColor(i, 0);
        }
        colorTypes.recycle();
        // A zero or absent sent_count gives four pages, because Bundle.getInt returns 0 for a
        // missing key.
        if (getArguments().getInt("sent_count") == 0)
            pages = 4;
        else
            pages = 3;
        CirclePageIndicator mCircleIndicator = view.findViewById(R.id.simpleIndicator);
        mViewPager.setAdapter(new WelcomeScreenAdapter(this.getChildFragmentManager(), getArguments().getString("name"), pages, helpscreenText, helpscreenTextSub1));
        mCircleIndicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                page = position;
                // Positions above 3 set no analytics name.
                switch (page) {

                    case 0:
                        Analytics.setGoogleAnalyticsName(getString(R.string.wdialog_page1));
                        break;
                    case 1:
                        Analytics.setGoogleAnalyticsName(getString(R.string.wdialog_page2));
                        break;
                    case 2:
                        Analytics.setGoogleAnalyticsName(getString(R.string.wdialog_page3));
                        break;
                    case 3:
                        Analytics.setGoogleAnalyticsName(getString(R.string.wdialog_page4));
                        break;
                }

                // On the last page Next is hidden and the final button shown; with pages = 4 and
                // position 3, Next is GONE and "Compose" appears. Back uses INVISIBLE on page 0 so
                // it keeps its space in the layout.
                bnNext.setVisibility(page == pages - 1 ? View.GONE : View.VISIBLE);
                // The compose click handler compares against this label, so "Finish" must match
                // there exactly.
                if (pages == 3)
                    bnCompose.setText("Finish");
                else
                    bnCompose.setText("Compose");
                bnCompose.setVisibility(page == pages - 1 ? View.VISIBLE : View.GONE);
                bnBack.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        bnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each case advances one page; ViewPager limits the target to its page count, and
                // page values above 3 do nothing.
                switch (page) {
                    case 0:
                        mViewPager.setCurrentItem(page + 1, true);
                        break;
                    case 1:
                        mViewPager.setCurrentItem(page + 1, true);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(page + 1, true);
                        break;
                    case 3:
                        mViewPager.setCurrentItem(page + 1, true);
                        break;
                }
            }
        });

        bnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 has no case, so Back does nothing there.
                switch (page) {
                    case 1:
                        mViewPager.setCurrentItem(page - 1, true);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(page - 1, true);
                        break;
                    case 3:
                        mViewPager.setCurrentItem(page - 1, true);
                        break;
                }

            }
        });

        bnCompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The three-page flow ends with the no-argument callback; the four-page flow
                // passes the static account to onClick(Account).
                if (bnCompose.getText().toString().equals("Finish")) {
                    if (composeListener != null)
                        composeListener.onClick();
                } else {
                    if (composeListener != null) {
                        composeListener.onClick(account);
                    }
                }
            }
        });


        return view;
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which DialogFragment does
        // after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // After super.onStart the dialog window exists; setting WRAP_CONTENT on both sides sizes
        // it to its content. getDialog() is null when the fragment is embedded rather than shown
        // as a dialog.
        android.app.Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * onClick() is called from the three-page Finish button and onClick(Account) from Compose.
     */
    public interface OnClickListener {
        void onClick();

        void onClick(Account account);
    }
}
