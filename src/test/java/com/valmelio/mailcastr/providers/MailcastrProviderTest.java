/*
 * Checks MailcastrProvider's insert, query and delete through the ContentResolver. Inserting a row
 * whose MailTag already exists updates that row: the newer subject wins and flags the second
 * insert does not give keep their old values. Deleting with no selection empties the table. The
 * test also checks that DBMailCastr.getInstance returns the same object on repeated calls.
 */
package com.valmelio.mailcastr.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.valmelio.mailcastr.database.DBMailCastr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MailcastrProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Sets exactly one flag column to 1 and leaves the others out, so the test can see what insert
     * does to columns a row does not give.
     */
    private ContentValues row(String tag, String subject, String flag) {
        ContentValues v = new ContentValues();
        v.put("MailTag", tag);
        v.put("MailSubject", subject);
        v.put(flag, 1);
        return v;
    }

    @Test
    public void insertKeepsOneRowPerTagAndTheFlagsItDoesNotGive() {
        resolver.insert(MailcastrProvider.mailcastrUri, row("t1", "Old", "MailReadApi"));
        resolver.insert(MailcastrProvider.mailcastrUri, row("t1", "New", "MailSentApi"));
        resolver.insert(MailcastrProvider.mailcastrUri, row("t2", "Other", "MailSentApi"));

        // Sorted by MailTag, so the first row is t1 and the second is t2.
        try (Cursor c = resolver.query(MailcastrProvider.mailcastrUri, null, null, null, "MailTag")) {
            // Three inserts but two rows: the second t1 insert merged into the first row.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("New", c.getString(c.getColumnIndex("MailSubject")));
            // MailReadApi is still 1 although the second t1 insert did not give it, so the merge
            // kept the old value.
            assertEquals(1, c.getInt(c.getColumnIndex("MailReadApi")));
            assertEquals(1, c.getInt(c.getColumnIndex("MailSentApi")));
            c.moveToNext();
            // The t2 row never had MailReadApi set, so it reads 0.
            assertEquals(0, c.getInt(c.getColumnIndex("MailReadApi")));
        }
        // A null selection matches every row.
        resolver.delete(MailcastrProvider.mailcastrUri, null, null);
        assertSame(DBMailCastr.getInstance(RuntimeEnvironment.getApplication()), DBMailCastr.getInstance(RuntimeEnvironment.getApplication()));
        // An aggregate projection returns a single row, read by column index 0.
        try (Cursor c = resolver.query(MailcastrProvider.mailcastrUri, new String[]{"count(*) AS count"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
