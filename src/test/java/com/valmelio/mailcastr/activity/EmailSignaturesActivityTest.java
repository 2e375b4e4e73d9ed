package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Preferences;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.valmelio.mailcastr.TestBackend.await;
import static com.valmelio.mailcastr.TestBackend.signIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmailSignaturesActivityTest {

    private ActivityController<EmailSignaturesActivity> open(Account account) {
        return Robolectric.buildActivity(EmailSignaturesActivity.class, new Intent().putExtra("account", account.getUuid())).setup();
    }

    @Test
    public void signaturesFromTheBackendOneChosenIsKeptOnTheAccount() throws Exception {
        Account ann = signIn("ann");
        TestBackend.get().addSignature(ann.getEmail(), "<b>Ann</b>");
        TestBackend.get().addSignature(ann.getEmail(), "<i>Ann, sales</i>");
        ActivityController<EmailSignaturesActivity> controller = open(ann);
        ListView list = controller.get().findViewById(R.id.lvEmailSignatures);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(1, null, list);
        ((CheckBox) row.findViewById(R.id.cb_signature)).performClick();
        controller.pause();

        Account saved = Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccount(ann.getUuid());
        assertEquals("2", saved.getTrackerSignatureId());
        assertEquals("<i>Ann, sales</i>", saved.getTrackerSignature());
    }

    @Test
    public void noSignatureOnTheServerShowsTheEmptyState() throws Exception {
        EmailSignaturesActivity screen = open(signIn("bob")).get();
        await(() -> screen.findViewById(R.id.llEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.tvLoadingView).getVisibility());
    }
}
