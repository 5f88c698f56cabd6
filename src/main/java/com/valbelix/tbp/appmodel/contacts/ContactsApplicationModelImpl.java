/*
 * Backs up device contacts as vCard text and restores them through the contacts provider, in two
 * styles. The legacy pair backup/restore(DataInstance) writes every card into one check file and
 * keeps the index as in-memory Entry objects. The job pair collect, upload, collectRestore and
 * restore(DataContext) appends new cards to a session data.tbp file and indexes them in an
 * entry.tbp database. collect stores the detail JSON that upload and restore later read back, and
 * collectRestore stores it from the session links. Both restores first fingerprint the contacts
 * already on the device by the MD5 of their card bytes and skip backup entries with a matching
 * hash. Every method reuses the single vcardBuilder and contentValuesByMimeType, so they are
 * per-contact scratch state and calls must not overlap.
 */
package com.valbelix.tbp.appmodel.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.Entity.NamedContentValues;
import android.content.EntityIterator;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModelListener;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.appmodel.contacts.vcard.VCardBuilder;
import com.valbelix.tbp.appmodel.contacts.vcard.VCardEntryCommitter;
import com.valbelix.tbp.appmodel.contacts.vcard.VCardEntryConstructor;
import com.valbelix.tbp.appmodel.contacts.vcard.VCardParser;
import com.valbelix.tbp.appmodel.contacts.vcard.VCardParser_V21;
import com.valbelix.tbp.appmodel.contacts.vcard.VCardParser_V30;
import com.valbelix.tbp.appmodel.contacts.vcard.exception.VCardException;
import com.valbelix.tbp.appmodel.contacts.vcard.exception.VCardVersionException;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobDetailData;
import com.valbelix.tbp.domain.JobEntry.Listener;
import com.valbelix.tbp.domain.JobEntry.Type;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.ByteUtil;
import com.valbelix.tbp.util.FileUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Each backup entry is located by a byte offset and size inside a data file that holds the cards
 * back to back, and it also carries the MD5 of those exact bytes.
 */
public class ContactsApplicationModelImpl extends
        BaseApplicationModelImpl {

    /**
     * The context supplies the content resolver, the check file path, the logger and the database
     * helpers.
     */
    Context context;
    /**
     * The legacy backup and restore report progress through this listener only when it is
     * non-null; the job methods use the listener passed to them instead.
     */
    private ApplicationModelListener listener;
    private ContentObserver contactsObserver = null;
    private boolean enabled = false;
    /**
     * One builder serves every contact, and each method calls its a() before building another card
     * from it.
     */
    private VCardBuilder vcardBuilder;
    /**
     * These flags go to the builder's constructor and to ContactsHandler.buildCard, and the legacy
     * restore tests them against 0x800000. With this value that bit is clear, so photo rows are
     * always passed on.
     */
    private int builderFlags = -1073741824;
    /**
     * Scratch grouping of one contact's data rows, keyed by the MIMETYPE column. It must be
     * cleared between contacts, or rows from earlier contacts end up in later cards.
     */
    private Map<String /*mime-type*/, List<ContentValues>> contentValuesByMimeType = new HashMap<String, List<ContentValues>>();


    public ContactsApplicationModelImpl(Context context) {
        super(context);
        this.context = context;
        // The builder is created once here with the fixed flags, so every card from this instance
        // uses the same flag value.
        this.vcardBuilder = new VCardBuilder(builderFlags);
        contactsObserver = new ContactsObserver(null);
    }

    @Override
    public DataInstance backup(Map<String, String> params)
            throws TruBackupException {
        // The returned instance holds the written file path as its resource and one Entry per
        // card, in the order the cards were written.
        DataInstance dataInstance = new DataInstance();
        String path = null;
        Cursor cursor = null;
        BufferedOutputStream buffer = null;
        try {
            // All cards go to one file at the check path, and a new FileOutputStream replaces any
            // earlier content there.
            path = ApplicationUtils.getCheckFilePath(context);
            buffer = new BufferedOutputStream(new FileOutputStream(path));
            ContentResolver cr = context.getContentResolver();

            // Only contacts in visible groups are read, sorted by display name. The other device
            // scans use this same query and order.
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts.IN_VISIBLE_GROUP + "= 1", null,
                    ContactsContract.Contacts.DISPLAY_NAME
                            + " COLLATE LOCALIZED ASC");
            // args[0] is the running count of contacts done and args[1] is the contact total, and
            // the same array is passed to the listener on each event.
            Integer[] args = new Integer[] { 0, cursor.getCount() };

            // ////////////////////////
            // / get contacts detail ///
            // ////////////////////////
            long totalSize = 0L;
            List<Entry> entries = new LinkedList<Entry>();
            // With no visible contacts, moveToFirst leaves the cursor after the last row, so the
            // loop never runs and an empty file with no entries is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                String title = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // The description parts are fetched once per contact and shared by every raw
                // contact's entry below.
                List<String> description = ContactsHandler.getDescriptionParts(
                        this.context, id);
                String[] where = new String[] { id };
                // A contact can join several raw contacts, and each one becomes its own card and
                // Entry, so the entry count can exceed the contact count.
                EntityIterator iterator = ContactsContract.RawContacts
                        .newEntityIterator(cr.query(
                                ContactsContract.RawContactsEntity.CONTENT_URI,
                                null, "contact_id= ?", where, null));
                try {
                    while (iterator.hasNext()) {
                        Entity entity = iterator.next();
                        String card = ContactsHandler.buildCard(entity, vcardBuilder,
                                contentValuesByMimeType, builderFlags);
                        byte[] bytes = ByteUtil.toBytes(card);
                        buffer.write(bytes);

                        long nowTime = Calendar.getInstance().getTimeInMillis();
                        // The id of -1 marks an entry not yet stored, the description is joined
                        // with ", ", and the offset is totalSize before this card is added. For
                        // example, cards of 120 and 80 bytes get offsets 0 and 120 and sizes 120
                        // and 80.
                        entries.add(new Entry(-1L, title, StringUtils.joinList(
                                description, ", "), StringUtils.md5Bytes(bytes),
                                totalSize, bytes.length, "", nowTime, nowTime,
                                null));
                        // The total grows only after the entry is created, so each offset points
                        // at the start of its own card rather than its end.
                        totalSize += bytes.length;
                    }
                } finally {
                    // The iterator wraps its own query cursor, so it is closed after each contact
                    // even if building or writing a card throws.
                    if (iterator != null) {
                        iterator.close();
                    }
                }
                // Progress advances once per contact, not once per raw contact, so args[0] ends
                // equal to args[1].
                if (listener != null) {
                    args[0] += 1;
                    listener.onJobEvent("Contacts",
                            Type.BACKUP, args);
                }
                cursor.moveToNext();
            }

            // Written out here, so a failed write fails the backup.
            buffer.flush();
            // The resource and entries are set only after the flush succeeds, so a failed write
            // never returns a partial instance.
            dataInstance.setResource(path);
            dataInstance.setEntries(entries);
        } catch (Exception e) {
            // Every exception, including runtime ones from the cursor or builder, becomes
            // BACKUP_FAILED with the cause attached.
            throw new TruBackupException(ErrorCode.BACKUP_FAILED, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // A failure on close is only printed, because the data was already flushed before the
            // result was filled in.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataInstance;
    }

    /**
     * Runs in two phases. It first hashes every raw contact on the device, then replays from the
     * backup file each entry whose hash is not among them, parsing the card and committing it to
     * the contacts provider.
     */
    @Override
    public void restore(DataInstance dataInstance, Map<String, String> params,
            boolean useRestoreFolder) throws TruBackupException {
        RandomAccessFile fileAccess = null;
        byte[] entryBytes = null;
        ByteArrayInputStream reader = null;
        // Only the keys are used, as a set of device card hashes, and every value is 1.
        Map<String, Integer> md5Map = new HashMap<String, Integer>();

        // ///////////////////////////////
        // /// parse each local contact ///
        // ///////////////////////////////
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts.IN_VISIBLE_GROUP + "= 1", null,
                    ContactsContract.Contacts.DISPLAY_NAME
                            + " COLLATE LOCALIZED ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                String[] where = new String[] { id };
                EntityIterator iterator = ContactsContract.RawContacts
                        .newEntityIterator(cr.query(
                                ContactsContract.RawContactsEntity.CONTENT_URI,
                                null, "contact_id= ?", where, null));
                try {
                    while (iterator.hasNext()) {
                        Entity entity = iterator.next();
                        // Each data row is filed under its MIMETYPE, and rows with no MIME type
                        // are left out of the card.
                        for (NamedContentValues subValue : entity
                                .getSubValues()) {
                            ContentValues entryValues = subValue.values;
                            final String mimeType = entryValues
                                    .getAsString(ContactsContract.Data.MIMETYPE);

                            if (mimeType != null) {
                                List<ContentValues> contentValuesList = contentValuesByMimeType
                                        .get(mimeType);
                                if (contentValuesList == null) {
                                    contentValuesList = new ArrayList<ContentValues>();
                                    contentValuesByMimeType.put(mimeType,
                                            contentValuesList);
                                }
                                contentValuesList.add(entryValues);
                            }
                        }

                        // The grouped rows go to the builder one MIME type per call in this fixed
                        // sequence. A type with no rows passes null from the map lookup. The card
                        // is matched only by the MD5 of its bytes, so any change to this sequence
                        // or to the flags changes every fingerprint.
                        vcardBuilder
                                .a(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
                                .b(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE))
                                .c(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
                                .d(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE))
                                .e(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
                                .h(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
                                .g(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE));
                        // Photo rows are passed only when flag bit 0x800000 is clear, which the
                        // current builderFlags value always satisfies.
                        if ((builderFlags & 0x800000) == 0) {
                            vcardBuilder.i(contentValuesByMimeType
                                    .get(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE));
                        }
                        vcardBuilder
                                .j(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE))
                                .k(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE))
                                .f(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE))
                                .l(contentValuesByMimeType
                                        .get(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE));
                        // The card text is taken from the builder before a() is called on it
                        // below.
                        String card = vcardBuilder.toString();
                        byte[] bytes = ByteUtil.toBytes(card);
                        // Clearing the map after each raw contact stops its rows from merging into
                        // the next raw contact's card.
                        vcardBuilder.a();
                        contentValuesByMimeType.clear();
                        md5Map.put(StringUtils.md5Bytes(bytes), 1);
                    }
                } finally {
                    if (iterator != null) {
                        iterator.close();
                    }
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            throw new TruBackupException(ErrorCode.RESTORE_FAILED, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The total is the number of backup entries, and both skipped and restored entries count
        // toward progress.
        Integer[] args = new Integer[] { 0, dataInstance.getEntries().size() };
        // /////////////////////////////
        // / restore from backup file ///
        // /////////////////////////////
        VCardEntryConstructor vEntryConstructor = new VCardEntryConstructor(
                0, null, null);
        vEntryConstructor.a(new VCardEntryCommitter(
                context.getContentResolver()));

        try {
            fileAccess = new RandomAccessFile(new File(
                    dataInstance.getResource()), "r");
            for (Entry entry : dataInstance.getEntries()) {
                // An entry whose hash matches a device card is not written again but still
                // advances progress, so the count can reach the total.
                if (md5Map.containsKey(entry.getMd5())) {
                    // contacts already on the device still count as restored
                    if (listener != null) {
                        args[0] += 1;
                        listener.onJobEvent("Contacts",
                                Type.RESTORE, args);
                    }
                    continue;
                }
                // Each card is read back from the offset and size recorded at backup time. The
                // size is cast to int for the buffer length.
                fileAccess.seek(entry.getOffset());
                entryBytes = new byte[(int) entry.getSize()];
                // An entry whose read returns zero bytes is skipped without a progress event.
                if (fileAccess.read(entryBytes, 0, entryBytes.length) == 0) {
                    continue;
                }
                ByteUtil.toLatin1String(entryBytes);
                reader = new ByteArrayInputStream(entryBytes);

                // vCard 2.1
                VCardParser vCardParser = new VCardParser_V21(0);
                try {
                    vCardParser.a(reader, vEntryConstructor);
                } catch (VCardVersionException e1) {
                    // not a 2.1 card, retry as vCard 3.0
                    if (vEntryConstructor instanceof VCardEntryConstructor) {
                        // c() is called on the entry constructor before the 3.0 attempt and again
                        // after it succeeds.
                        vEntryConstructor.c();
                    }
                    reader = new ByteArrayInputStream(
                            entryBytes);
                    vCardParser = new VCardParser_V30(0);
                    try {
                        vCardParser.a(reader, vEntryConstructor);
                    } catch (VCardException e2) {
                        // In this restore a parse failure in either version aborts the whole run
                        // as RESTORE_FAILED, so the entries after it are not restored.
                        throw new TruBackupException(
                                "Error parsing VCARD 3.0",
                                ErrorCode.RESTORE_FAILED, e2);
                    }
                    if (vEntryConstructor instanceof VCardEntryConstructor) {
                        vEntryConstructor.c();
                    }
                } catch (VCardException e) {
                    throw new TruBackupException("Error parsing VCARD 2.1",
                            ErrorCode.RESTORE_FAILED, e);
                } finally {
                    // The stream is closed and cleared in finally, so each entry starts with its
                    // own reader whichever branch ran.
                    try {
                        if (reader != null) {
                            reader.close();
                            reader = null;
                        }
                    } catch (IOException e) {
                    }
                }

                if (listener != null) {
                    args[0] += 1;
                    listener.onJobEvent("Contacts",
                            Type.RESTORE, args);
                }
            }
        } catch (IOException e) {
            // IOExceptions from opening, seeking or reading the backup file end the restore as
            // RESTORE_FAILED.
            throw new TruBackupException(ErrorCode.RESTORE_FAILED, e);
        } finally {
            if (fileAccess != null) {
                try {
                    fileAccess.close();
                    fileAccess = null;
                } catch (IOException e) {
                }
            }
            // The hash set is emptied on every exit, whether the run succeeded or failed.
            md5Map.clear();
        }
    }

    /**
     * Performs an incremental job backup. It appends to the session data file only the cards whose
     * MD5 is not yet in the entry database, and inserts their index rows inside one transaction.
     * At the end it stores the file locations as job detail JSON for upload and restore.
     */
    @Override
    public void collect(DataContext dataContext, Map<String, String> params,
            Listener listener) throws AppModelException {
        LoggerUtil
                .logMessage(context, Level.INFO, "Contacts collect start: "
                        + Calendar.getInstance().getTimeInMillis());
        Cursor cursor = null;
        BufferedOutputStream buffer = null;
        long totalCount = 0L;
        long totalSize = 0L;
        EntryDbHelper entryDbHelper = null;
        try {
            JobDbHelper jobDbHelper = ApplicationInstance.getInstance()
                    .getJobDbHelper(context);
            LoggerUtil.logIfNull(context, jobDbHelper, "jobDbHelper");
            LoggerUtil.logIfNull(context, dataContext, "dataContext");
            LoggerUtil.logIfNull(context, listener, "listener");

            // Both locations come from the session, with resolvePath's fallback when the session
            // data is unavailable.
            String entryDbPath = resolvePath(dataContext,
                    "entry.tbp");
            String dataPath = resolvePath(dataContext,
                    "data.tbp");
            File dataFile = new File(dataPath);
            // The data file is opened in append mode and the first offset is its current length.
            // For example, with 5000 bytes already stored, a new 300-byte card gets offset 5000
            // and the next one gets 5300.
            buffer = new BufferedOutputStream(
                    new FileOutputStream(dataFile, true));
            long offset = dataFile.length();
            entryDbHelper = new EntryDbHelper(context, entryDbPath);
            LoggerUtil.logIfNull(context, entryDbHelper, "entryDbHelper");
            // The transaction opens here and is marked successful only after the final flush. Any
            // exception before that skips the marking, and the finally block still ends it.
            entryDbHelper.beginTransaction();
            // When the database starts empty, the per-card exists query is skipped and every card
            // is stored.
            boolean isEmpty = entryDbHelper.isEmpty();
            // This one Entry object is reused for each insert, and every field set below is
            // overwritten per contact.
            Entry entry = new Entry();
            ContentResolver cr = context.getContentResolver();
            long nowTime = Calendar.getInstance().getTimeInMillis();
            JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
            LoggerUtil.logIfNull(context, jobDetail, "jobDetail");

            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts.IN_VISIBLE_GROUP + "= 1", null,
                    ContactsContract.Contacts.DISPLAY_NAME
                            + " COLLATE LOCALIZED ASC");
            // A null cursor returns early, and finally still ends the transaction without marking
            // it successful and closes the output.
            if (cursor == null) {
                LoggerUtil.logMessage(context, Level.WARNING,
                        "Contacts Cursor is null");
                return;
            }

            LoggerUtil.logMessage(
                    context,
                    Level.INFO,
                    "Contacts found in the database: " + cursor.getCount()
                            + "");
            cursor.moveToFirst();
            String title;
            String vcfString;
            while (!cursor.isAfterLast()) {
                // Cancellation is checked once per contact, before any work on it, and ends the
                // run as USER_CANCEL.
                if (jobDbHelper.isCancelled(jobDetail.getJobId())) {
                    throw new AppModelException(ErrorCode.USER_CANCEL,
                            new Exception());
                }
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                title = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // The description parts are joined with ":" here, while the legacy backup joins
                // them with ", ".
                List<String> description = ContactsHandler.getDescriptionParts(
                        context, id);

                LoggerUtil.logIfNull(context, vcardBuilder, "mBuilder");
                LoggerUtil
                        .logIfNull(context, contentValuesByMimeType, "mContentValuesListMap");
                // The builder and the MIME map are reset before each contact so that buildVCard
                // starts from empty scratch state.
                vcardBuilder.a();
                contentValuesByMimeType.clear();
                vcfString = ContactsHandler.buildVCard(context, id,
                        vcardBuilder, contentValuesByMimeType);
                LoggerUtil.logIfNull(context, vcfString, "vcfString");
                // A null or empty card is skipped: it is neither hashed, stored nor counted.
                if (!TextUtils.isEmpty(vcfString)) {
                    byte[] bytes = ByteUtil.toBytes(vcfString);
                    String md5 = StringUtils.md5Bytes(bytes);

                    // The card's MD5 is the duplicate key, so a contact unchanged since an earlier
                    // run is not appended again.
                    if (isEmpty
                            || !entryDbHelper.exists("md5=?",
                                    new String[] { md5 })) {

                        entry.setTitle(title);
                        entry.setDescription(StringUtils.joinList(description,
                                ":"));
                        entry.setMd5(md5);
                        entry.setOffset(offset);
                        entry.setSize(bytes.length);
                        entry.setUri("");
                        entry.setFirstbackupTime(nowTime);
                        entry.setLastbackupTime(nowTime);
                        // The card text is also stored in the entry row, and the job restore reads
                        // it from there first before falling back to the data file.
                        entry.setData(vcfString);

                        long rowId = entryDbHelper.insert(entry);
                        // Bytes are written and the offset advanced only when the insert returns a
                        // positive row id, which keeps the recorded offsets in step with the data
                        // file's content.
                        if (rowId > 0) {
                            LoggerUtil
                                    .logIfNull(context, buffer, "buffer");
                            buffer.write(bytes);
                            offset += bytes.length;
                            totalCount += 1L;
                            totalSize += bytes.length;
                            // The totals cover only the cards added in this run, and the listener
                            // sees them after each one.
                            jobDetail.setTotalCount(totalCount);
                            jobDetail.setTotalSize(totalSize);
                            listener.onChange(jobDetail);
                        }
                        LoggerUtil.logMessage(context, Level.INFO,
                                "Contacts stored at id: " + rowId);
                    }
                }
                cursor.moveToNext();
            }

            // The detail JSON, marked not uploaded, is stored only when this run added at least
            // one card. A run that adds nothing leaves the job's data unchanged.
            if (totalCount > 0L) {
                jobDetail.setData(MarshalUtils.toJson(new JobDetailData(
                        entryDbPath, dataPath, false)));
                listener.onChange(jobDetail);
            }

            // The cards are written out before their entries are committed; a failed write fails
            // the backup.
            buffer.flush();
            entryDbHelper.setTransactionSuccessful();
        } catch (MediaException e) {
            // A MediaException from resolvePath keeps its own error code, and write failures map
            // to BACKUP_FAILED.
            throw new AppModelException(e.getErrorCode(), e);
        } catch (IOException e) {
            throw new AppModelException(ErrorCode.BACKUP_FAILED, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // The transaction is ended before the helper is closed, and it keeps the inserts only
            // if setTransactionSuccessful was reached.
            if (entryDbHelper != null) {
                entryDbHelper.endTransaction();
                entryDbHelper.close();
            }

            if (buffer != null) {
                try {
                    // The second flush here covers the early-return and exception paths, where the
                    // flush in the try block was never reached.
                    buffer.flush();
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LoggerUtil
                .logMessage(
                        context,
                        Level.INFO,
                        "Contacts (" + totalCount + ") collect end: "
                                + Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Returns the session link for collectKey. Only a DATA_UNAVAILABLE error falls back to the
     * local check file path, and every other MediaException is rethrown to the caller.
     */
    private String resolvePath(DataContext dataContext, String collectKey)
            throws MediaException {
        String absolutePath;
        try {
            absolutePath = MediaManagerUtil.getSessionLink(dataContext,
                    collectKey);
        } catch (MediaException e) {
            if (e.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
                absolutePath = ApplicationUtils
                        .getCheckFilePath(context);
            } else {
                throw e;
            }
        }
        return absolutePath;
    }

    /**
     * Sends the data file and the entry database named in the job's detail JSON to the session,
     * marks the detail as uploaded, and sets the job's count to the collected total.
     */
    @Override
    public void upload(DataContext dataContext, Map<String, String> params,
            Listener listener) throws AppModelException {
        LoggerUtil.logMessage(context, Level.INFO, "Contacts upload start: "
                + Calendar.getInstance().getTimeInMillis());

        try {
            JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
            String detailData = jobDetail.getData();

            // With no detail data, which happens when collect stored nothing new, the method
            // uploads nothing and raises no error.
            if (detailData != null && detailData.length() > 0) {
                JobDetailData jobDetailData = MarshalUtils
                        .fromJson(detailData, JobDetailData.class);
                File entryDb = new File(jobDetailData.getEntryDbPath());
                File dataFile = new File(jobDetailData.getDataPath());

                // Both files must exist and be non-empty, otherwise the upload fails as
                // BACKUP_FAILED before anything is sent.
                if (!dataFile.exists() || dataFile.length() == 0
                        || !entryDb.exists() || entryDb.length() == 0) {
                    throw new AppModelException(
                            "Data and entry files not exists or empty",
                            ErrorCode.BACKUP_FAILED);
                }

                // The data file is uploaded before the entry database, and a MediaException from
                // either call keeps its own error code.
                MediaManagerUtil.uploadToSession(dataContext,
                        dataFile.getAbsolutePath(),
                        "data.tbp");
                MediaManagerUtil.uploadToSession(dataContext,
                        entryDb.getAbsolutePath(),
                        "entry.tbp");

                jobDetailData.setUploaded(true);
                jobDetail.setData(MarshalUtils.toJson(jobDetailData));
                // The completed count is set to the collected total, so the job shows every stored
                // card as uploaded.
                jobDetail.setCount(jobDetail.getTotalCount());
                listener.onChange(jobDetail);
            }
        } catch (MediaException e) {
            throw new AppModelException(e.getErrorCode(), e);
        }

        LoggerUtil.logMessage(context, Level.INFO, "Contacts upload end: "
                + Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Prepares a job restore without reading any card. It resolves both session files, stores
     * their paths as detail JSON marked not uploaded, and publishes the number of entries in the
     * database as the total. The helper is closed on every path.
     */
    @Override
    public void collectRestore(DataContext dataContext,
            Map<String, String> params, Listener listener)
            throws AppModelException {
        EntryDbHelper entryDbHelper = null;
        try {
            JobEntryDetail jobEntryDetail = dataContext.getJobEntryDetail();

            try {
                String entryDbPath = MediaManagerUtil.getSessionLink(
                        dataContext, "entry.tbp");
                String dataPath = MediaManagerUtil.getSessionLink(dataContext,
                        "data.tbp");
                entryDbHelper = new EntryDbHelper(context, entryDbPath);
                JobDetailData jobDetailData = new JobDetailData(entryDbPath,
                        dataPath, false);
                jobEntryDetail.setData(MarshalUtils.toJson(jobDetailData));
                jobEntryDetail.setTotalCount(entryDbHelper.countEntries());
                listener.onChange(jobEntryDetail);
            } catch (MediaException e) {
                throw new AppModelException(e.getErrorCode(), e);
            }
        } finally {
            if (entryDbHelper != null) {
                entryDbHelper.close();
            }
        }
    }

    /**
     * Performs the job restore. It first fingerprints the device contacts with buildVCard, the
     * same card path collect uses, and then walks every entry id in the database. Matching entries
     * are counted and skipped, and the rest are parsed and committed.
     */
    @Override
    public void restore(DataContext dataContext, Map<String, String> params,
            Listener listener) throws AppModelException {
        LoggerUtil.logMessage(context, Level.INFO, "Contacts restore start: "
                + Calendar.getInstance().getTimeInMillis());

        Cursor cursor;
        byte[] entryBytes;
        String cardString;
        ByteArrayInputStream reader;
        RandomAccessFile fileAccess = null;
        // Works as a set of device card hashes, and every value is 1.
        Map<String, Integer> md5Map = new HashMap<String, Integer>();

        JobDbHelper jobDbHelper = ApplicationInstance.getInstance()
                .getJobDbHelper(context);
        JobEntryDetail jobEntry = dataContext.getJobEntryDetail();
        String detailData = jobEntry.getData();

        // Without detail data the method returns and restores nothing.
        if (!TextUtils.isEmpty(detailData)) {
            cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(ContactsContract.Contacts.CONTENT_URI, null,
                                ContactsContract.Contacts.IN_VISIBLE_GROUP + "= 1", null,
                                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The job status is checked once per device contact, and any status other than
                    // IN_PROGRESS ends the scan.
                    ErrorCode errorCode = getCurrentErrorCode(dataContext);
                    if (errorCode != ErrorCode.IN_PROGRESS) {
                        throw new AppModelException(errorCode);
                    }
                    String id = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    // The builder and the map are reset before each device contact, exactly as in
                    // collect, so identical contacts produce identical bytes and hashes.
                    vcardBuilder.a();
                    contentValuesByMimeType.clear();
                    String deviceCard = ContactsHandler.buildVCard(context, id,
                            vcardBuilder, contentValuesByMimeType);
                    if (deviceCard != null) {
                        md5Map.put(
                                StringUtils.md5Bytes(ByteUtil.toBytes(deviceCard)),
                                1);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // Failures while scanning the device are only logged. The restore then goes on
                // with whatever hashes were gathered, and fewer hashes mean fewer duplicates are
                // skipped.
                LoggerUtil.logException(context, Level.WARNING, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // /////////////////////////////////////
            // /// restore all entries from backup file ///
            // /////////////////////////////////////
            VCardEntryConstructor vEntryConstructor = null;
            EntryDbHelper entryDbHelper = null;
            try {
                JobDetailData jobDetailData = MarshalUtils
                        .fromJson(detailData, JobDetailData.class);
                vEntryConstructor = new VCardEntryConstructor(0, null, null);
                vEntryConstructor.a(new VCardEntryCommitter(context
                        .getContentResolver()));
                fileAccess = new RandomAccessFile(new File(
                        jobDetailData.getDataPath()), "r");
                entryDbHelper = new EntryDbHelper(context,
                        jobDetailData.getEntryDbPath());
                // All entry ids are loaded up front, and their count is published as the total
                // before any card is restored.
                List<Long> entryIds = entryDbHelper.getIds(null);
                jobEntry.setTotalCount(entryIds.size());
                listener.onChange(jobEntry);
                long totalCount = 0L;
                for (Long entryId : entryIds) {
                    // Cancellation is checked before each entry and ends the run as USER_CANCEL.
                    if (jobDbHelper.isCancelled(jobEntry.getJobId())) {
                        throw new AppModelException(ErrorCode.USER_CANCEL,
                                new Exception());
                    }
                    Entry entry = entryDbHelper.findById(entryId);
                    // An entry already on the device advances the count without being parsed.
                    if (md5Map.containsKey(entry.getMd5())) {
                        // contacts already on the device still count as restored
                        totalCount++;
                        jobEntry.setCount(totalCount);
                        listener.onChange(jobEntry);
                        continue;
                    }
                    cardString = entry.getData();

                    // read from data file. Otherwise from database
                    if (TextUtils.isEmpty(cardString)) {
                        entryBytes = FileUtils.readBytesAt(fileAccess,
                                entry.getOffset(), (int) entry.getSize());
                    } else {
                        entryBytes = ByteUtil.toBytes(cardString);
                    }

                    // An empty card is skipped without advancing the count.
                    if (entryBytes.length == 0) {
                        continue;
                    }

                    // The Latin-1 form of the bytes is used only in the log messages below, while
                    // parsing reads the raw bytes.
                    cardString = ByteUtil.toLatin1String(entryBytes);

                    reader = new ByteArrayInputStream(entryBytes);
                    // vCard 2.1
                    VCardParser vCardParser = new VCardParser_V21(0);
                    // The 2.1 parser runs first, and a version error retries as 3.0 on a fresh
                    // stream. In this restore, parse and read errors are only logged, so one bad
                    // card does not stop the rest.
                    try {
                        vCardParser.a(reader, vEntryConstructor);
                    } catch (VCardVersionException e1) {
                        // not a 2.1 card, retry as vCard 3.0
                        if (vEntryConstructor instanceof VCardEntryConstructor) {
                            vEntryConstructor.c();
                        }
                        reader = new ByteArrayInputStream(
                                entryBytes);
                        vCardParser = new VCardParser_V30(0);
                        try {
                            vCardParser.a(reader, vEntryConstructor);
                        } catch (VCardException e2) {
                            AppModelException exception = new AppModelException(
                                    "Error parsing VCARD 3.0: " + cardString,
                                    ErrorCode.RESTORE_FAILED, e2);
                            LoggerUtil.logException(context, Level.WARNING,
                                    exception);
                        } catch (IOException e2) {
                            LoggerUtil.logException(context, Level.WARNING, e2);
                            LoggerUtil.logMessage(context, Level.WARNING,
                                    cardString);
                        }
                        if (vEntryConstructor instanceof VCardEntryConstructor) {
                            vEntryConstructor
                                    .c();
                        }
                    } catch (VCardException e) {
                        AppModelException exception = new AppModelException(
                                "Error parsing VCARD 2.1: " + cardString,
                                ErrorCode.RESTORE_FAILED, e);
                        LoggerUtil.logException(context, Level.WARNING,
                                exception);
                    } finally {
                        try {
                            if (reader != null) {
                                reader.close();
                                reader = null;
                            }
                        } catch (IOException e) {
                        }
                    }

                    // The count advances for every entry that reaches this point, including ones
                    // whose parse failed and was only logged.
                    totalCount++;
                    jobEntry.setCount(totalCount);
                    listener.onChange(jobEntry);
                }
            } catch (IOException e) {
                // IOExceptions from opening or reading the data file, or from the entry database,
                // end the whole restore as RESTORE_FAILED.
                throw new AppModelException(ErrorCode.RESTORE_FAILED, e);
            } finally {
                if (fileAccess != null) {
                    try {
                        fileAccess.close();
                    } catch (IOException e) {
                    }
                    fileAccess = null;
                }
                // The device hash set is emptied on every exit from the restore phase.
                md5Map.clear();
            }
        }
    }

    /**
     * Adds nothing to ContentObserver, and the constructor builds one with a null handler.
     */
    class ContactsObserver extends ContentObserver {
        public ContactsObserver(Handler handler) {
            super(handler);
        }
    }
}
