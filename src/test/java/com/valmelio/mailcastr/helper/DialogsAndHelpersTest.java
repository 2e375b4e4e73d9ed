/*
 * Runs Robolectric checks on small dialogs and helper classes. Each test either hosts its UI in a
 * real activity or calls the helpers directly. One test works a ConfirmationDialog, a
 * ColorPickerDialog and a ProgressDialogFragment in turn on an ImapSetUpHelpActivity host, idling
 * its main looper so fragment transactions and callbacks run. Another picks from EmailAddressList,
 * and the last covers clipboard, size formatting, address parsing, tracker ids, identity matching,
 * the sender comparator and the logger's writer thread.
 */
package com.valmelio.mailcastr.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.activity.ColorPickerDialog;
import com.valmelio.mailcastr.activity.ConfirmationDialog;
import com.valmelio.mailcastr.activity.EmailAddressList;
import com.valmelio.mailcastr.activity.ImapSetUpHelpActivity;
import com.valmelio.mailcastr.apis.responseTypes.MailData;
import com.valmelio.mailcastr.apis.responseTypes.TrackerData;
import com.valmelio.mailcastr.fragment.MessageListFragmentComparators;
import com.valmelio.mailcastr.fragment.ProgressDialogFragment;
import com.valmelio.mailcastr.mail.Address;
import com.valmelio.mailcastr.mail.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndHelpersTest {

    @Test
    public void dialogsShowAndRunTheirActions() {
        AppCompatActivity host = Robolectric.buildActivity(ImapSetUpHelpActivity.class).setup().get();
        // One-element arrays let the lambdas store results that the test reads afterwards.
        boolean[] confirmed = {false};
        ConfirmationDialog.create(host, host.getSupportFragmentManager(), 1, R.string.logout_header, "Sure?",
                R.string.yes, R.string.no, () -> confirmed[0] = true);
        shadowOf(host.getMainLooper()).idle();
        // The confirmation dialog is found by the "Other" tag; with only yes and no labels given,
        // the neutral button must be GONE.
        View dialog = ((BaseDialog) host.getSupportFragmentManager().findFragmentByTag("Other")).getView();
        assertEquals(View.GONE, dialog.findViewById(R.id.bnDialogNeutral).getVisibility());
        dialog.findViewById(R.id.bnDialogPositive).performClick();
        assertTrue(confirmed[0]);

        int[] picked = {0};
        // The picker starts at red, so confirming without a change must report red.
        ColorPickerDialog picker = new ColorPickerDialog(host, color -> picked[0] = color, Color.RED);
        picker.show();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(host.getMainLooper()).idle();
        assertEquals(Color.RED, picked[0]);

        ProgressDialogFragment.newInstance("Sending", "Please wait").show(host.getSupportFragmentManager(), "progress");
        shadowOf(host.getMainLooper()).idle();
        // The fragment's dialog must be an indeterminate ProgressDialog.
        assertTrue(((ProgressDialog) ((ProgressDialogFragment) host.getSupportFragmentManager().findFragmentByTag("progress")).getDialog()).isIndeterminate());
    }

    @Test
    public void emailAddressListHandsThePickedAddressBack() {
        ContactItem contact = new ContactItem();
        contact.displayName = "Bob";
        contact.emailAddresses = Arrays.asList("bob@home.example", "bob@work.example");
        Activity list = Robolectric.buildActivity(EmailAddressList.class, new Intent().putExtra("contact", contact)).setup().get();
        ListView view = list.findViewById(android.R.id.list);
        // Position 1 picks the second address, the work one.
        view.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("bob@work.example", shadowOf(list).getResultIntent().getStringExtra("emailAddress"));
    }

    @Test
    public void helpersDoWhatTheyName() {
        Context app = RuntimeEnvironment.getApplication();
        ClipboardManager.getInstance(app).setText("tag", "t-42");
        assertEquals("t-42", ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("1.5 MB", SizeFormatter.formatSize(app, 1536000));
        // With several '@' signs the local part runs up to the last one, so "a@b@c" gives "a@b".
        assertEquals("a@b", EmailHelper.getLocalPartFromEmailAddress("a@b@c"));

        TrackerData tracker = new TrackerData();
        tracker.setMail_data(new MailData());
        tracker.getMail_data().setVendor_messageid("ff");
        // A vendor message id of "ff" is not taken as a valid message id, while the vendor id
        // reads it as hexadecimal, 255.
        assertNull(TrackerIds.getValidMessageId(tracker));
        assertEquals("255", TrackerIds.getVendorId(tracker));

        Account ann = new Account("ann@example.com");
        // The anonymous Message returns Ann's address in upper case for CC only, so matching it to
        // the account must ignore case.
        Message message = new Message() {
            @Override
            public Address[] getRecipients(RecipientType type) {
                return new Address[]{new Address(type == RecipientType.CC ? "ANN@example.com" : "bob@example.org")};
            }
        };
        assertEquals("ann@example.com", IdentityHelper.getRecipientIdentityFromMessage(ann, message).getEmail());

        MatrixCursor bob = row("[{\"email\":\"bob@example.org\"}]");
        MessageListFragmentComparators.SenderComparator bySender = new MessageListFragmentComparators.SenderComparator();
        // Comparing by sender, ann sorts before bob and an empty receiver array sorts after an
        // address.
        assertTrue(bySender.compare(row("[{\"email\":\"ann@example.org\"}]"), bob) < 0);
        assertTrue(bySender.compare(row("[]"), bob) > 0);

        // Local logs share one file-writer thread.
        long writers = fileWriters();
        // Three screen logs plus one error log may start at most one new writer thread.
        for (int i = 0; i < 3; i++) Analytics.log("screen " + i);
        Analytics.log(null, new Throwable());
        assertTrue(fileWriters() - writers <= 1);
    }

    private static long fileWriters() {
        // Counts live threads whose names start with "AndroidFileLogger".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("AndroidFileLogger")).count();
    }

    private static MatrixCursor row(String receivers) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "MailReceiver"});
        cursor.addRow(new Object[]{1, receivers});
        // The cursor is moved to its only row so the comparator reads it without moving it.
        cursor.moveToFirst();
        return cursor;
    }
}
