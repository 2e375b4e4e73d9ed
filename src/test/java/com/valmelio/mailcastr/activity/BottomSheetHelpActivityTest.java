/*
 * Drives BottomSheetHelpActivity under Robolectric with a signed-in account. The first test pages
 * through the help, then calls the email-instructions and subscribe actions on the presenter;
 * these go to the shared backend and answer with a dialog. The second test posts a failure event
 * straight onto the default EventBus, then removes the network to check the progress dialog and
 * the offline notice.
 */
package com.valmelio.mailcastr.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.TestBackend;
import com.valmelio.mailcastr.helper.BaseDialog;
import com.valmelio.mailcastr.models.events.help.EmailInstructionsFailure;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetHelpActivityTest {

    /**
     * Reads the title of the dialog shown under the tag "Other", or null while none is shown, so
     * the awaits can compare against it from the first idle.
     */
    private static String dialogTitle(BottomSheetHelpActivity help) {
        BaseDialog dialog = (BaseDialog) help.getSupportFragmentManager().findFragmentByTag("Other");
        return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.tvDialogTitle)).getText().toString();
    }

    @Test
    public void pagesThenEmailInstructionsAndSubscribeThroughTheBackend() throws Exception {
        Account ann = signIn("ann");
        BottomSheetHelpActivity help = Robolectric.buildActivity(BottomSheetHelpActivity.class).setup().get();
        ViewPager pages = help.findViewById(R.id.vp_bot_sheet_help);
        Button next = help.findViewById(R.id.bnHelpNext);
        assertEquals(4, pages.getAdapter().getCount());
        // There are four pages, so three Next clicks reach the last, where the button reads
        // help_way_to_go. One more click opens the privacy URL, started through the application.
        for (int i = 0; i < 3; i++) next.performClick();
        assertEquals(3, pages.getCurrentItem());
        assertEquals(help.getString(R.string.help_way_to_go), next.getText().toString());
        next.performClick();
        assertEquals(help.getString(R.string.privacy_url), shadowOf(help.getApplication()).getNextStartedActivity().getDataString());

        // The presenter is called directly and the backend reply comes later, so the test waits
        // for the sent dialog's title before checking the recorded request and the showedEmail
        // flag.
        help.presenter.emailInstructions();
        await(() -> help.getString(R.string.sent_email_title).equals(dialogTitle(help)));
        assertTrue(TestBackend.get().user(ann.getEmail()).requests.contains("sendhelp"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(help).getBoolean("showedEmail", false));
        ((BaseDialog) help.getSupportFragmentManager().findFragmentByTag("Other")).getView().findViewById(R.id.bnDialogPositive).performClick();

        help.presenter.subscribe();
        await(() -> help.getString(R.string.subscribed).equals(dialogTitle(help)));
        assertTrue(TestBackend.get().user(ann.getEmail()).requests.contains("subscribe"));
    }

    @Test
    public void failureClosesTheProgressAndNoNetworkSaysSo() throws Exception {
        Account ann = signIn("ann");
        BottomSheetHelpActivity help = Robolectric.buildActivity(BottomSheetHelpActivity.class).setup().get();
        help.showProgressDialog();
        EventBus.getDefault().post(new EmailInstructionsFailure());
        // This is checked right after the post with no looper idle, so the failure must close the
        // progress dialog as soon as it is delivered.
        assertFalse(help.progressDialog.isShowing());

        ConnectivityManager connectivity = (ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the subscribe call shows the no_internet snackbar and the
        // backend never records a subscribe.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        help.presenter.subscribe();
        await(() -> help.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(help.getString(R.string.no_internet), ((TextView) help.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertFalse(TestBackend.get().user(ann.getEmail()).requests.contains("subscribe"));
    }
}
