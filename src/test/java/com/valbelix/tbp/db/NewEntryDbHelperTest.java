/*
 * Walks NewEntryDbHelper through the lookup and re-insert pass that the models run while
 * collecting items. It shares its database file with the older EntryDbHelper. The test checks that
 * rows written by one helper are not counted by the other. Accounts are stored beside entries and
 * linked to them through an entry's extra data.
 */
package com.valbelix.tbp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbelix.tbp.domain.AccountEntry;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.NewEntry;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewEntryDbHelperTest {

    /**
     * Resets a reused NewEntry and sets only its checksum and md5, so the same object serves as a
     * lookup key. The checksum and md5 pair identifies an item.
     */
    private static NewEntry probe(NewEntry entry, long checksum, String md5) {
        entry.reset();
        entry.setChecksum(checksum);
        entry.setMd5(md5);
        return entry;
    }

    /** The collect pass of the models: look an item up, re-insert it when it changed. */
    @Test
    public void changedItemIsInsertedAgainAboveTheLastSavedId() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "entry.tbp").getAbsolutePath();
        EntryDbHelper legacy = new EntryDbHelper(RuntimeEnvironment.getApplication(), path);
        // One legacy row is written first. The new helper still reports isEmpty and legacy still
        // counts 1 at the end, so the two helpers keep separate tables in the same file.
        legacy.insert(new Entry(0, "old.apk", "", "md5-old", 0, 10, "md5-old", 1, 1, null));
        NewEntryDbHelper helper = new NewEntryDbHelper(RuntimeEnvironment.getApplication(), path);
        assertTrue(helper.isEmpty());

        helper.insertEntry(probe(new NewEntry(), 22, "b.apk"));
        NewEntry entry = probe(new NewEntry(), 11, "a.apk");
        // A lookup that misses returns an entry whose id is negative, not null.
        assertTrue(helper.loadEntryByChecksumAndMd5(entry).getId() < 0);
        entry.setSize(100);
        entry.setBackupTime(500);
        long first = helper.insertEntry(entry);
        // The current highest id marks the end of the last saved pass, and rows above it count as
        // new.
        long lastSavedId = helper.selectLong("max (_id)", null);

        NewEntry found = helper.loadEntryByChecksumAndMd5(probe(entry, 11, "a.apk"));
        assertEquals(first, found.getId());
        assertEquals(100, found.getSize());
        assertTrue(helper.isMd5ForChecksum(11, "a.apk"));
        assertFalse(helper.isMd5ForChecksum(11, "b.apk"));

        helper.deleteEntryById(found.getId());
        found.setSize(120);
        long again = helper.insertEntry(found);
        // Ids must not be reused after a delete. For example, if b.apk got 1 and a.apk got 2, then
        // lastSavedId is 2; deleting 2 and re-inserting has to yield 3, which the "_id>" query
        // then finds.
        assertTrue(again > lastSavedId);
        assertEquals(again, (long) helper.queryEntryIds("_id>" + lastSavedId, null).get(0));
        assertEquals(2, helper.countEntries());
        // The re-inserted row keeps backup time 500, because found carried it over from the first
        // insert.
        assertEquals(500, helper.selectLong("max (backuptime)", null));
        assertEquals(1, legacy.countEntries());

        AccountEntry account = new AccountEntry();
        account.setMd5("acc");
        account.setMetadata("{}");
        long accountId = helper.insertAccount(account);
        NewEntry event = probe(new NewEntry(), 33, "event");
        // The event's extra data holds the account id. It is stored in column data1, which the
        // query below filters on.
        event.setMoreData(accountId + "");
        long eventId = helper.insertEntry(event);
        assertEquals("{}", helper.getAccountById(helper.queryAccountIds(null, null).get(0)).getMetadata());
        assertEquals(eventId, (long) helper.queryEntryIds("data1=" + accountId, null).get(0));
        helper.close();
        legacy.close();
    }
}
