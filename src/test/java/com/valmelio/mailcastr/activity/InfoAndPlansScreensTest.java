/*
 * Opens the info screens and the trial and plan screens under Robolectric and clicks their
 * controls. Each step is followed into the next activity the application records as started, built
 * from the recorded intent. Screens that need an account get a freshly signed-in one. Plans, trial
 * offers and billing requests go through the shared backend, whose user record is read to check
 * what arrived.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.TestBackend;
import com.valmelio.mailcastr.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, licences, feedback, the trial prompt, trial limit and warning screens, and the plans they reach. */
@RunWith(RobolectricTestRunner.class)
public class InfoAndPlansScreensTest {

    /**
     * Takes the oldest started activity recorded on the application and removes it, so each call
     * yields the next one.
     */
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
        // rawInt must have one entry for each library name.
        assertEquals(names.length, licences.rawInt.length);
        for (int i = 0; i < names.length; i++) {
            // Each row click starts the details for that library, whose title is the name and
            // whose text begins with it.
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
        // Hands the WebViewClient the form's ok address as if the page had loaded it, which alone
        // finishes the form and starts the thanks screen.
        shadowOf(form).getWebViewClient().shouldInterceptRequest(form, "https://" + feedback.getString(R.string.feedback_url_ok));
        assertTrue(feedback.isFinishing());

        FeedbackMessageActivity thanks = Robolectric.buildActivity(FeedbackMessageActivity.class, next()).setup().get();
        thanks.findViewById(R.id.btnok).performClick();
        assertTrue(thanks.isFinishing());
    }


    @Test
    public void plansFromTheBackendAndAnUpgradeAnsweredUnpaidChangesNothing() throws Exception {
        Account ann = signIn("ann");
        BackendServer.User user = TestBackend.get().user(ann.getEmail());
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class, new Intent().putExtra("ACCOUNT", ann.getUuid())).setup().get();
        LinearLayout rows = plans.findViewById(R.id.llPlans);
        // The backend's plans arrive later as two rows; the first is Basic, and the current plan
        // reads Free.
        await(() -> rows.getChildCount() == 2);
        assertEquals(plans.getString(R.string.plans_current, "Free"), ((TextView) plans.findViewById(R.id.tvCurrentPlan)).getText().toString());
        assertEquals("Basic", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_plan_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.button_upgrade).performClick();
        // The billing setup from the upgrade reaches the backend, but the user's plan stays null
        // because the setup is answered unpaid.
        await(() -> user.requests.contains("billing-setup"));
        assertNull(user.plan);
    }

    @Test
    public void trialPromptFromSettingsAnsweredUnpaidStaysOpenWithoutTheWaitDialog() throws Exception {
        Account ann = signIn("ann");
        // With a trial offered, the settings screen starts the prompt only after the backend
        // answers. The test peeks at the started activity until it appears, then takes it.
        TestBackend.get().offerTrial(ann.getEmail());
        Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("account", ann.getUuid())).setup();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(TrialPromptActivity.class.getName(), intent.getComponent().getClassName());
        TrialPromptActivity prompt = Robolectric.buildActivity(TrialPromptActivity.class, intent).setup().get();
        prompt.findViewById(R.id.btnYes).performClick();
        await(() -> TestBackend.get().user(ann.getEmail()).requests.contains("billing-setup"));
        // The wait dialog shown for the billing request must close again once the unpaid answer
        // arrives.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Pressing back does not close the prompt.
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void trialLimitAndWarningReachThePlans() throws Exception {
        Account ann = signIn("ann");
        // The account's uuid goes in the "ACCOUNT" extra; Plans is started with the same uuid, and
        // the popup finishes.
        TrialLimitPopupActivity limit = Robolectric.buildActivity(TrialLimitPopupActivity.class, new Intent().putExtra("ACCOUNT", ann.getUuid())).setup().get();
        limit.findViewById(R.id.button_plans).performClick();
        Intent next = shadowOf(limit).getNextStartedActivity();
        assertEquals(PlansActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ann.getUuid(), next.getStringExtra("ACCOUNT"));
        assertTrue(limit.isFinishing());

        WarningActivity warning = Robolectric.buildActivity(WarningActivity.class).setup().get();
        // The warning screen needs no extras, and its upgrade button also leads to the plans.
        warning.findViewById(R.id.btnUpgrade).performClick();
        assertEquals(PlansActivity.class.getName(), shadowOf(warning).getNextStartedActivity().getComponent().getClassName());
    }
}
