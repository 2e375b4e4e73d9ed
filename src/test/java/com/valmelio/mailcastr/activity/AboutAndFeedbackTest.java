package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelio.mailcastr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aboutOpensTheLicencesAndEachLicenceShowsItsText() {
        BottomSheetAboutActivity about = Robolectric.buildActivity(BottomSheetAboutActivity.class).setup().get();
        assertEquals("2.1.54", ((TextView) about.findViewById(R.id.text_view_activity_about_version)).getText().toString());
        about.findViewById(R.id.linear_layout_activity_about_privacy_policy).performClick();
        assertEquals(about.getString(R.string.link_privacy_policy), next().getDataString());
        about.findViewById(R.id.linear_layout_activity_about_open_source_licences).performClick();

        BottomSheetLicencesActivity licences = Robolectric.buildActivity(BottomSheetLicencesActivity.class, next()).setup().get();
        ListView list = licences.findViewById(R.id.lv_licences);
        String[] names = licences.getResources().getStringArray(R.array.libraries);
        assertEquals(names.length, licences.rawInt.length);
        for (int i = 0; i < names.length; i++) {
            list.performItemClick(null, i, i);
            LicenceDetailsActivity details = Robolectric.buildActivity(LicenceDetailsActivity.class, next()).setup().get();
            assertEquals(names[i], details.getSupportActionBar().getTitle());
            assertTrue(names[i], ((TextView) details.findViewById(R.id.tv_licence_text)).getText().toString().startsWith(names[i]));
        }
    }

    @Test
    public void feedbackFormReachingItsOkAddressShowsTheThanks() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView form = feedback.findViewById(R.id.wvFeedback);
        assertEquals(feedback.getString(R.string.feedback_url), shadowOf(form).getLastLoadedUrl());
        shadowOf(form).getWebViewClient().shouldInterceptRequest(form, "https://" + feedback.getString(R.string.feedback_url_ok));
        assertTrue(feedback.isFinishing());

        FeedbackMessageActivity thanks = Robolectric.buildActivity(FeedbackMessageActivity.class, next()).setup().get();
        thanks.findViewById(R.id.btnok).performClick();
        assertTrue(thanks.isFinishing());
    }
}
