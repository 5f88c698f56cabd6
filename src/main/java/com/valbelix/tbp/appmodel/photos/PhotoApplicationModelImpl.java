/*
 * Backs up and restores the device's external photos through Android's MediaStore, in two styles.
 * The older pair, backup and the DataInstance restore, packs each image's serialized metadata
 * record back to back into one local file, then reads each record by its byte offset to rebuild
 * MediaStore rows and copy files. The job-based flow runs collect, then upload, to stage new or
 * resized images in a new-entry database and push files and thumbnails, saving a last-uploaded id
 * after each one. collectRestore then restore count the selected items and bring back both old
 * entries and new entries. Progress goes out through listener callbacks, and a content observer
 * watches the image table from construction onward.
 */
package com.valbelix.tbp.appmodel.photos;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModelListener;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.appmodel.domain.PhotoMetadata;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
import com.valbelix.tbp.domain.Config;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobDetailData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.domain.NewEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.ByteUtil;
import com.valbelix.tbp.util.DatabaseUtils;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

/**
 * Photo-specific model whose long loops poll the inherited getCurrentErrorCode, so a job state
 * other than IN_PROGRESS set elsewhere aborts the work with an AppModelException carrying that
 * code.
 */
public class PhotoApplicationModelImpl extends BaseApplicationModelImpl {

    private static final String TAG = PhotoApplicationModelImpl.class.getSimpleName();

    /**
     * Package-visible context used for the content resolver, string resources and file paths in
     * every method.
     */
    Context mContext;
    /**
     * Only backup reads this listener; while it is null, backup fires no progress events.
     */
    private ApplicationModelListener mAppModelListener;
    /**
     * Built at field initialization so it already exists when the constructor calls
     * startMonitoring; the same instance must reach unregisterContentObserver for stopMonitoring
     * to take effect.
     */
    private ContentObserver mContentObserver = new PhotoModelObserver(this, null);
    /**
     * Mirrors the last startMonitoring or stopMonitoring call; isMonitoring is its only reader
     * here.
     */
    private boolean monitoring = false;

    /**
     * Registration happens inside the constructor, so every instance observes the image table
     * until stopMonitoring is called.
     */
    public PhotoApplicationModelImpl(Context context) {
        super(context);
        mContext = context;
        startMonitoring();
    }

    /**
     * Writes one serialized metadata record per readable, non-empty photo into the file at
     * getCheckFilePath and returns that path plus one Entry per record whose offset and size
     * locate it in the file. For example, records of 300 and 420 bytes get offsets 0 and 300. Any
     * failure, including a missing "data" filter or a null cursor, is wrapped as BACKUP_FAILED.
     */
    @Override
    public DataInstance backup(Map<String, String> filters) throws TruBackupException {
        DataInstance dataInstance = new DataInstance();
        List<Entry> tbpEntries = new LinkedList<>();
        Cursor cursor = null;
        String tbpPath;
        BufferedOutputStream bos = null;
        // events[0] counts records written so far and events[1] holds the total rows from the
        // query; the same array is passed on every event, so listeners see it change in place.
        Integer[] events = new Integer[] {0, 0};

        try {
            // Running byte total, so each Entry's offset points at the first byte of its own
            // record.
            long offset = 0;
            tbpPath = ApplicationUtils.getCheckFilePath(mContext);

            bos = new BufferedOutputStream(new FileOutputStream(tbpPath));

            String data = filters.get("data");
            // The "data" filter is either "*" for all images or a comma list of ids spliced into
            // an IN clause, so "3,7" becomes _id in (3,7).
            String where = data.equals("*") ? null : "_id in (" + data + ")";

            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, null, null);

            // The total includes rows later skipped because their file is missing, unreadable or
            // empty, so events[0] can finish below events[1].
            events[1] = cursor.getCount();

            // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs
            // and the result is an empty file with no entries.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PhotoData photoData = PhotoHandler.getPhotoData(cursor, mContext);

                String fileName = photoData.getData();
                File photoFile = new File(fileName);
                // Only photos whose file exists, is readable and has non-zero length are recorded;
                // the rest are skipped without an event.
                if (photoFile.exists() && photoFile.canRead() && photoFile.length() != 0) {
                    PhotoBuilder photoBuilder = new PhotoBuilder();

                    photoBuilder.setImageID(photoData.getId());
                    photoBuilder.setImageBucketID(photoData.getBucketId());
                    photoBuilder.setImageBucketDisplayName(photoData.getBucketDisplayName());
                    photoBuilder.setImageData(photoData.getData());
                    photoBuilder.setImageDateAdded(photoData.getDateAdded());
                    photoBuilder.setImageDateModified(photoData.getDateModified());
                    photoBuilder.setImageDateTaken(photoData.getDateTaken());
                    photoBuilder.setImageDescription(photoData.getDescription());
                    photoBuilder.setImageIsPrivate(photoData.isPrivate());
                    photoBuilder.setImageLatitude(photoData.getLatitutude());
                    photoBuilder.setImageLongitude(photoData.getLongitude());
                    photoBuilder.setImageMiniThumbMagic(photoData.getMiniThumbMagic());
                    photoBuilder.setImageOrientation(photoData.getOrientation());
                    photoBuilder.setImageMimeType(photoData.getMimeType());
                    photoBuilder.setImagePicasaID(photoData.getPicasaId());
                    photoBuilder.setImageSize(photoData.getSize());
                    photoBuilder.setImageTitle(photoData.getTitle());
                    // The thumbnail URI is left blank and the external flag set to 1, which the
                    // DataInstance restore reads to pick EXTERNAL_CONTENT_URI.
                    photoBuilder.setImageThumbnailUri("");
                    photoBuilder.setImageExternal(1);

                    String photo = photoBuilder.build();
                    // The same byte array is written, hashed and measured, so the Entry's md5 and
                    // size describe exactly the stored record.
                    byte[] bytes = ByteUtil.toBytes(photo);
                    bos.write(bytes);

                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // The system's micro thumbnail for this image id is Base64-encoded and stored
                    // in the Entry alongside the record.
                    Bitmap bitmap = MediaStore.Images.Thumbnails
                            .getThumbnail(mContext.getContentResolver(), photoData.getId(),
                                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    String thumbnail = FileUtils.bitmapToBase64(bitmap);

                    String fileSize = ApplicationUtils.formatFileSize(photoData.getSize());
                    // The description takes the form "<formatted size>:<path>"; both restore
                    // methods split it on ":" to recover the path, and collect looks up this same
                    // form to skip files it has already seen.
                    String description = fileSize + ":" + fileName;
                    Entry entry = new Entry(-1, photoData.getTitle(), description,
                            StringUtils.md5Bytes(bytes), offset, bytes.length, photoData.getData(),
                            currentTime, currentTime, thumbnail);
                    tbpEntries.add(entry);

                    // The offset advances only after the Entry is built, so the next record starts
                    // right after this one.
                    offset += bytes.length;

                    // Fire changed event
                    if (mAppModelListener != null) {
                        // Events are counted only while a listener is set, so events[0] stays 0
                        // without one.
                        events[0]++;
                        mAppModelListener.onJobEvent("Photos", JobEntry.Type.BACKUP, events);
                    }
                }

                cursor.moveToNext();
            }

            // Written out here, so a failed write fails the backup.
            bos.flush();
            // The resource and entries are set only after the flush succeeds; on an exception the
            // method throws instead of returning a partial instance.
            dataInstance.setResource(tbpPath);
            dataInstance.setEntries(tbpEntries);
        } catch (Exception exception) {
            throw new TruBackupException(ErrorCode.BACKUP_FAILED, exception);
        } finally {
            // Cursor and stream are closed on both the success and failure paths; a failure on
            // close is ignored because the flush has already run.
            if (cursor != null)
                cursor.close();

            if (bos != null)
                try {
                    bos.close();
                } catch (IOException exception) {
                    //RFU
                }
        }

        return dataInstance;
    }

    /**
     * Reads each selected record back from the resource file by its entry's offset and size and
     * rebuilds the photo's metadata. For a target that is missing or differs in size, it inserts a
     * MediaStore row and then copies the stored file into place. The "data" filter is "*" or a
     * comma list compared against entry md5 values. A MediaException keeps its own error code;
     * anything else becomes RESTORE_FAILED.
     */
    @Override
    public void restore(DataInstance dataInstance, Map<String, String> filters, boolean useRestoreFolder) throws TruBackupException {
        RandomAccessFile raf = null;
        // Used as a set: only the keys are read. An empty map means no filtering, which is the "*"
        // case.
        Map<String, Integer> ids = new HashMap<>();

        try {
            String data = filters.get("data");
            if (!data.equals("*")) {
                String[] pieces = data.split(",");
                for (String item : pieces) {
                    ids.put(item, 1);
                }
            }

            raf = new RandomAccessFile(new File(dataInstance.getResource()), "r");

            for (Entry entry : dataInstance.getEntries()) {
                // With the filter "ab,cd", only entries whose md5 equals "ab" or "cd" are
                // restored; every entry passes when the map is empty.
                if (!ids.isEmpty() && !ids.containsKey(entry.getMd5()))
                    continue;

                // Seeking to the entry's offset and reading exactly its size bytes isolates one
                // record from the packed file written by backup.
                raf.seek(entry.getOffset());
                byte[] bytes = new byte[(int)entry.getSize()];
                int result = raf.read(bytes, 0, bytes.length);

                if (result != 0) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    PhotoData photo = new PhotoData();
                    photo.parse(bais);

                    String fileName = photo.getData();
                    String description = entry.getDescription();
                    // A path taken from the description wins over the path inside the record. "1
                    // MB:/sdcard/a.jpg" yields "/sdcard/a.jpg", but a path that itself contains
                    // ":" splits into more than two pieces, so the record's own path is kept.
                    if (description != null && description.contains(":")) {
                        String[] pieces = description.split(":");
                        if (pieces.length == 2) {
                            fileName = pieces[1];
                        }
                    }

                    // The entry's title replaces the parsed title, so the inserted row carries the
                    // title stored with the entry.
                    photo.setTitle(entry.getTitle());
                    File file = new File(fileName);
                    // With useRestoreFolder, only the file name is kept and the file is placed
                    // under the restores directory named by the restore_folder string.
                    file = useRestoreFolder ? new File(ApplicationUtils.getRestoresDirectory(mContext,
                            mContext.getString(R.string.restore_folder)), file.getName()) : file;

                    // A target that already exists with the recorded size counts as restored and
                    // is left untouched, with no new row.
                    if (!file.exists() || photo.getSize() != file.length()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.BUCKET_ID, photo.getBucketId());
                        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, photo.getBucketDisplayName());
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.DATE_ADDED, photo.getDateAdded());
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, photo.getDateModified());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, photo.getDateTaken());
                        values.put(MediaStore.Images.Media.DESCRIPTION, photo.getDescription());
                        values.put(MediaStore.Images.Media.IS_PRIVATE, photo.isPrivate());
                        values.put(MediaStore.Images.Media.LATITUDE, photo.getLatitutude());
                        values.put(MediaStore.Images.Media.LONGITUDE, photo.getLongitude());
                        values.put(MediaStore.Images.Media.MINI_THUMB_MAGIC, photo.getMiniThumbMagic());
                        values.put(MediaStore.Images.Media.ORIENTATION, photo.getOrientation());
                        values.put(MediaStore.Images.Media.MIME_TYPE, photo.getMimeType());
                        values.put(MediaStore.Images.Media.PICASA_ID, photo.getPicasaId());
                        values.put(MediaStore.Images.Media.SIZE, photo.getSize());
                        values.put(MediaStore.Images.Media.TITLE, photo.getTitle());

                        // The record's external flag selects the table; backup always writes 1, so
                        // its records go to EXTERNAL_CONTENT_URI.
                        Uri siteUri = Uri.EMPTY;
                        if (photo.getExternal() == 1)
                            siteUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        else
                            siteUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

                        // The MediaStore row is inserted before the file content is copied to the
                        // path the row names.
                        mContext.getContentResolver().insert(siteUri, values);

                        // getFileLink resolves the entry's uri in the instance's data context to a
                        // local file, which is then copied to the target path.
                        String entryFile = MediaManagerUtil.getFileLink(dataInstance.getDataContext(), entry.getUri());
                        FileUtils.copyFileByPath(entryFile, file.getAbsolutePath());
                    }
                }
            }
        } catch (MediaException exception) {
            throw new TruBackupException(exception.getErrorCode(), exception);
        } catch (Exception exception) {
            throw new TruBackupException(ErrorCode.RESTORE_FAILED, exception);
        } finally {
            if (raf != null)
                try {
                    raf.close();
                } catch (IOException exception) {
                    //RFU
                }

            // The filter set is cleared in finally, on both the success and failure paths.
            ids.clear();
        }
    }

    /**
     * The listener affects only backup's progress events; passing null turns them off.
     */
    public void setListener(ApplicationModelListener listener) {
        mAppModelListener = listener;
    }

    /**
     * Observes only the external images URI itself, because notifyForDescendants is false.
     */
    public void startMonitoring() {
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mContentObserver);
        monitoring = true;
    }

    /**
     * Takes the same observer instance that startMonitoring registered.
     */
    public void stopMonitoring() {
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
        monitoring = false;
    }

    /**
     * Reports the flag from the last start or stop call, not a state queried from the resolver.
     */
    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Stages images still to upload. It walks the MediaStore images, skips those already in the
     * entry database by size and path or unchanged in the new-entry database, and inserts a
     * NewEntry for each new or resized file. Both helpers open the same database file, taken from
     * the session or from a local fallback. When anything is added, the job detail receives that
     * path with uploaded=false, which upload needs.
     */
    @Override
    public void collect(DataContext dataContext, Map<String, String> filters,
                        JobEntry.Listener listener) throws AppModelException {

        LoggerUtil.logMessage(mContext, Level.INFO, "Photo collect start: " + Calendar.getInstance().getTimeInMillis());

        NewEntryDbHelper newEntryDbHelper = null;
        EntryDbHelper entryDbHelper = null;
        Cursor cursor = null;

        // Counts rows actually inserted this run; it drives the progress totals and the final log
        // line.
        long totalCount = 0;

        try {
            JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(mContext);
            LoggerUtil.logIfNull(mContext, jobDbHelper, "jobDbHelper");

            LoggerUtil.logIfNull(mContext, dataContext, "dataContext");
            LoggerUtil.logIfNull(mContext, listener, "listener");

            boolean currentEntryExists = false;

            // Returns the session copy of "entry.tbp", or the local check file path when that data
            // is unavailable; both helpers below open whichever path is returned.
            String entryDbPath = download(dataContext, "entry.tbp");

            newEntryDbHelper = new NewEntryDbHelper(mContext, entryDbPath);
            entryDbHelper = new EntryDbHelper(mContext, entryDbPath);

            LoggerUtil.logIfNull(mContext, newEntryDbHelper, "newEntryDbHelper");
            LoggerUtil.logIfNull(mContext, entryDbHelper, "entryDbHelper");

            // Get the config
            Config config = MediaManagerUtil.loadConfig(dataContext, mContext);
            // Rows with _id above lastSavedId were staged but not uploaded, so they are dropped
            // and recollected fresh. With lastSavedId 40, rows 41 and above go and rows up to 40
            // stay; a negative value deletes nothing.
            if (config.getLastSavedId() >= 0) {
                String whereClause = MediaStore.Images.Media._ID + ">" + config.getLastSavedId();
                newEntryDbHelper.deleteEntries(whereClause);
            }

            // Emptiness is read once before the loop, so rows inserted during this run never
            // switch later iterations onto the lookup branch.
            boolean newEntryDbIsEmpty = newEntryDbHelper.isEmpty();
            if (!entryDbHelper.isEmpty()) {
                currentEntryExists = true;
            }

            String data = filters.get("data");
            // A null or empty filter ends collect early with a warning; the finally block still
            // closes the helpers, but the end log line is skipped.
            if (TextUtils.isEmpty(data)) {
                LoggerUtil.logMessage(mContext, Level.WARNING, "filters.get(\"data\") is null");
                return;
            }

            // Same "*" or id-list rule as backup, producing an IN clause over MediaStore ids.
            String where = data.equals("*") ? null : "_id in (" + data + ")";

            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, where, null, null);

            // A null cursor returns early like an empty filter, so the job data stays unset for
            // this run.
            if (cursor == null) {
                LoggerUtil.logMessage(mContext, Level.WARNING, "Photos Cursor is null");
                return;
            }

            long currentTime = Calendar.getInstance().getTimeInMillis();
            long currentSize = 0;
            // On each insert, this detail's totals are overwritten with the count and size of this
            // run alone.
            JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
            LoggerUtil.logIfNull(mContext, jobDetail, "jobDetail");
            String loggingMsg;

            // One NewEntry is reused and reset for each row, although the lookup branch replaces
            // it with whatever object the helper returns.
            NewEntry newEntry = new NewEntry();

            PhotoMetadata photoMetadata;

            loggingMsg = "Photos found in media database: " + cursor.getCount();
            LoggerUtil.logMessage(mContext, Level.INFO, loggingMsg);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // Polled once per row, so a job stopped or failed elsewhere ends the walk with
                // that code.
                ErrorCode errorCode = getCurrentErrorCode(dataContext);
                if (errorCode != ErrorCode.IN_PROGRESS) {
                    throw new AppModelException(errorCode);
                }

                // Rows whose metadata or file path cannot be read are skipped with at most a
                // warning, never an error.
                photoMetadata = PhotoHandler.getPhotoMetadata(cursor);
                if (photoMetadata == null) {
                    LoggerUtil.logMessage(mContext, Level.WARNING, "Photo metadata is null");
                    cursor.moveToNext();
                    continue;
                }

                String fileName = photoMetadata.getData();
                if (fileName == null) {
                    cursor.moveToNext();
                    continue;
                }

                // Skip the app's own backup files
                if (fileName.contains("trubackup/")) {
                    cursor.moveToNext();
                    continue;
                }

                File file = new File(fileName);

                // Skip invalid files
                if (!FileUtils.isValidFile(mContext, file)) {
                    cursor.moveToNext();
                    continue;
                }

                // Skip files already listed in entry.tbp with the same size and path
                if (currentEntryExists && entryDbHelper.exists("description=?",
                        new String[] { ApplicationUtils.formatFileSize(file.length()) + ":" + file.getAbsolutePath() })) {
                    cursor.moveToNext();
                    continue;
                }

                // MD5 and CRC32 of the file path
                String md5 = StringUtils.md5(fileName);
                long checksum = StringUtils.crc32(fileName);

                // Reset clears the previous row's values before the checksum and md5 are set as
                // lookup keys.
                newEntry.reset();
                newEntry.setChecksum(checksum);
                newEntry.setMd5(md5);

                if (!newEntryDbIsEmpty) {
                    // Load Entry from newEntryDb db by checksum and md5(path)
                    newEntry = newEntryDbHelper.loadEntryByChecksumAndMd5(newEntry);
                    if (newEntry.getId() < 0) {
                        newEntry.setTitle(file.getName());
                        newEntry.setDescription(file.getParent());
                        newEntry.setMd5(md5);
                        newEntry.setChecksum(checksum);
                        newEntry.setBackupTime(currentTime);
                        newEntry.setMetadata(MarshalUtils.toJson(photoMetadata));
                        newEntry.setSize(file.length());
                        // The stored name becomes the remote file name that upload and restore use
                        // for this entry.
                        newEntry.setData(getHashPrependFilename(file));
                        // Bucket id is the CRC32 of the parent folder path, so all files in one
                        // folder share it.
                        newEntry.setBucketId(StringUtils.crc32(file.getParent()));

                    } else {
                        // Equal size means unchanged, so the row is skipped. A new size deletes
                        // the old row and reinserts it with the new size and time, keeping the
                        // loaded title, path, name and metadata.
                        if (newEntry.getSize() == file.length()) { // entry is not modified
                            cursor.moveToNext();
                            continue;

                        } else {
                            // Delete entry
                            newEntry.setSize(file.length());
                            newEntry.setBackupTime(currentTime);
                            newEntryDbHelper.deleteEntryById(newEntry.getId());
                        }
                    }
                } else {
                    newEntry.setTitle(file.getName());
                    newEntry.setDescription(file.getParent());
                    newEntry.setMd5(md5);
                    newEntry.setChecksum(checksum);
                    newEntry.setBackupTime(currentTime);
                    newEntry.setMetadata(MarshalUtils.toJson(photoMetadata));
                    newEntry.setSize(file.length());
                    newEntry.setData(getHashPrependFilename(file));
                    newEntry.setBucketId(StringUtils.crc32(file.getParent()));
                }

                // Only a positive row id counts; a failed insert leaves the totals and progress
                // unchanged.
                long id = newEntryDbHelper.insertEntry(newEntry);
                if (id > 0) {
                    totalCount++;
                    currentSize += file.length();
                    jobDetail.setTotalCount(totalCount);
                    jobDetail.setTotalSize(currentSize);
                    listener.onChange(jobDetail);
                }

                cursor.moveToNext();
            }

            // The job data is written only when something was staged; otherwise it keeps any
            // earlier value, and upload returns early when that value is empty.
            if (totalCount > 0) {
                JobDetailData jobDetailData = new JobDetailData(entryDbPath, "", false);
                jobDetail.setData(MarshalUtils.toJson(jobDetailData));
                listener.onChange(jobDetail);
            }

        } catch (MediaException e) {
            throw new AppModelException(e.getErrorCode(), e);

        } finally {
            if (cursor != null)
                cursor.close();

            if (newEntryDbHelper != null)
                newEntryDbHelper.close();

            if (entryDbHelper != null)
                entryDbHelper.close();
        }

        // Logged only on normal completion; the early returns inside the try skip it.
        LoggerUtil.logMessage(mContext, Level.INFO, "Photo (" + totalCount + ") collect end: "
                + Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Prefixes the file name with the base-36 CRC32 of its parent path, so files with the same
     * name in different folders get distinct remote names. A parent CRC of 1295 gives "zz", so
     * "a.jpg" becomes "zz_a.jpg".
     */
    private String getHashPrependFilename(File file) {
        String parentFolder = Long.toString(StringUtils.crc32(file.getParent()), 36);
        return parentFolder.concat("_").concat(file.getName());
    }

    /**
     * Pushes staged images. It first uploads the entry database once, tracked by the uploaded
     * flag. Then, for every new entry above lastSavedId, it uploads the file and its micro
     * thumbnail under the entry's stored name and saves that id. Entries whose source file has
     * vanished are deleted, and the database is uploaded again at the end.
     */
    @Override
    public void upload(DataContext dataContext, Map<String, String> filters,
                       JobEntry.Listener listener) throws AppModelException {
        LoggerUtil.logMessage(mContext, Level.INFO, "Photo upload start: " + Calendar.getInstance().getTimeInMillis());

        long totalCount = 0;
        boolean changed = false;
        NewEntryDbHelper newEntryDbHelper = null;

        try {
            JobDetailData data = null;
            JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
            String jsonData = jobDetail.getData();
            // Empty job data means collect staged nothing, so there is nothing to upload and the
            // end log is skipped.
            if (jsonData == null || jsonData.length() == 0) {
                return;
            }

            data = MarshalUtils.fromJson(jsonData, JobDetailData.class);

            // Upload entry db if needed
            if (!data.isUploaded()) {
                MediaManagerUtil.uploadEntry(dataContext, data.getEntryDbPath());
                // The flag is written back into the job detail and reported, so a resumed job does
                // not upload the entry database again.
                data.setUploaded(true);
                jobDetail.setData(MarshalUtils.toJson(data));
                listener.onChange(jobDetail);
            }

            String entryDbPath = data.getEntryDbPath();
            newEntryDbHelper = new NewEntryDbHelper(mContext, entryDbPath);

            ApplicationInstance.getInstance().getJobDbHelper(mContext);

            // Get the config
            Config config = MediaManagerUtil.loadConfig(dataContext, mContext);
            // A negative lastSavedId returns at once, so nothing is uploaded in that case.
            if (config.getLastSavedId() >= 0) {

                // Retrieve the ids of the entries not uploaded yet
                List<Long> ids = newEntryDbHelper.queryEntryIds(MediaStore.Images.Media._ID + ">" + config.getLastSavedId(), null);

                // Count and size resume from the stored detail, while the total comes from what
                // collect set, so progress continues across restarts.
                totalCount = jobDetail.getTotalCount();

                long count = jobDetail.getCount();
                long currentSize = jobDetail.getCurrentSize();

                for (Long id : ids) {
                    ErrorCode errorCode = getCurrentErrorCode(dataContext);
                    if (errorCode != ErrorCode.IN_PROGRESS) {
                        throw new AppModelException(errorCode);
                    }

                    NewEntry entry = newEntryDbHelper.getEntryById(id);
                    String jsonStr = entry.getMetadata();
                    PhotoMetadata photoMetadata = MarshalUtils.fromJson(jsonStr, PhotoMetadata.class);
                    String fileName = photoMetadata.getData();

                    File file = new File(fileName);
                    String msg;
                    // The source file must still exist, be readable and be non-empty when upload
                    // runs, not just when collect ran.
                    if (file.exists() && file.canRead() && file.length() > 0) {
                        msg = String.format(Locale.US, "UPLOADING... %s (size = %d)",
                                file.getAbsolutePath(), file.length());
                        LoggerUtil.logMessage(mContext, Level.INFO, msg);

                        // Upload original file
                        MediaManagerUtil.uploadFile(dataContext, fileName, entry.getData());

                        // Upload thumbnail
                        File thumbnailFile = ApplicationUtils.getImageThumbnailFile(mContext,
                                photoMetadata.getId(), MediaStore.Images.Thumbnails.MICRO_KIND);

                        if (thumbnailFile.exists() && thumbnailFile.length() > 0) {
                            MediaManagerUtil.uploadThumbnail(dataContext, thumbnailFile.getAbsolutePath(), entry.getData());
                        }

                        // Update config only when file and thumbnail was uploaded successfully
                        config.setLastSavedId(id);
                        config.setLastBackuptime(Calendar.getInstance().getTimeInMillis());
                        // The config is saved after each entry, not once at the end; an exception
                        // from uploadFile or uploadThumbnail leaves this id unsaved, so it is
                        // fetched again on the next run.
                        MediaManagerUtil.saveConfig(dataContext, mContext, config);

                        currentSize += entry.getSize();
                        count++;

                    } else {
                        // Delete "newEntry" from the newEntry db
                        newEntryDbHelper.deleteEntryById(id);
                        // Lowering the total keeps progress consistent, and changed forces the
                        // entry database to be uploaded again after the loop.
                        totalCount--;
                        changed = true;
                    }

                    // Progress is reported for both uploaded and deleted entries.
                    jobDetail.setCount(count);
                    jobDetail.setCurrentSize(currentSize);
                    jobDetail.setTotalCount(totalCount);
                    listener.onChange(jobDetail);
                }

                // The database is uploaded again only when a deletion changed it since the upload
                // at the start.
                if (changed) {
                    // Upload entry.tbp
                    MediaManagerUtil.uploadEntry(dataContext, entryDbPath);
                }
            } else {
                return;
            }

        } catch (MediaException e) {
            throw new AppModelException(e.getErrorCode(), e);

        } finally {
            if (newEntryDbHelper != null) {
                newEntryDbHelper.close();
            }
        }

        LoggerUtil.logMessage(mContext, Level.INFO, "Photo (" + totalCount + ") upload end: "
                + Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Resolves a session file to a local path. Only DATA_UNAVAILABLE is absorbed; any other
     * MediaException reaches the caller.
     */
    private String download(DataContext dataContext, String fileName) throws MediaException {
        String sesFilePath;
        try {
            sesFilePath = MediaManagerUtil.getSessionLink(dataContext, fileName);

        } catch (MediaException e) {
            if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
                throw e;
            }
            // Fall back to a local file when the data is unavailable
            sesFilePath = ApplicationUtils.getCheckFilePath(mContext);
        }

        return sesFilePath;
    }

    /**
     * Counts how many items a restore will handle and stores the session entry-database path in
     * the job data, with uploaded=false, for restore to read. For "*", the total is every old
     * entry plus the new entries up to lastSavedId, or all of them when that value is negative.
     * Otherwise it is the number of comma-separated items. Unlike collect, a missing session file
     * here is an error.
     */
    @Override
    public void collectRestore(DataContext dataContext, Map<String, String> filters,
                               JobEntry.Listener listener) throws AppModelException {
        EntryDbHelper entryDbHelper = null;
        NewEntryDbHelper newEntryDbHelper = null;
        JobEntryDetail jobDetail = dataContext.getJobEntryDetail();

        try {
            String whereClause;
            String sesEntryPath = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
            entryDbHelper = new EntryDbHelper(mContext, sesEntryPath);

            newEntryDbHelper = new NewEntryDbHelper(mContext, sesEntryPath);

            long totalCount = 0;
            String data = filters.get("data");

            // "*" is matched without regard to case, and a null filter fails here with an
            // unchecked exception.
            if (data.equalsIgnoreCase("*")) {
                totalCount += entryDbHelper.countEntries();
                if (!newEntryDbHelper.isEmpty()) {
                    Config config = MediaManagerUtil.loadConfig(dataContext, mContext);
                    // The -1 start value is always overwritten by one of the two branches.
                    long newEntryCount = -1;

                    if (config.getLastSavedId() >= 0) {
                        // Only rows at or below the saved id are counted; with lastSavedId 40,
                        // rows 1 through 40 count.
                        whereClause = MediaStore.Images.Media._ID + " <= " + config.getLastSavedId();
                        newEntryCount = newEntryDbHelper.selectLong("count(*)", whereClause);

                    } else {
                        newEntryCount = newEntryDbHelper.selectLong("count(*)", null);
                    }
                    totalCount += newEntryCount;
                }

            } else {
                // "0:5,1:9" gives a total of 2; the type prefixes are not checked here, only
                // counted.
                totalCount = data.split(",").length;
            }

            JobDetailData jobData = new JobDetailData(sesEntryPath, "", false);
            String detailJsonStr = MarshalUtils.toJson(jobData);

            jobDetail.setData(detailJsonStr);
            jobDetail.setTotalCount(totalCount);
            listener.onChange(jobDetail);

        } catch (MediaException e) {
            throw new AppModelException(e.getErrorCode(), e);

        } finally {
            if (entryDbHelper != null) {
                entryDbHelper.close();
            }
            if (newEntryDbHelper != null) {
                newEntryDbHelper.close();
            }
        }
    }

    /**
     * Restores selected items in two passes: old entries, whose records are read by offset from
     * the session data.tbp, and new entries, whose files are fetched by their stored name. A
     * target already present with the expected size is counted without copying. Otherwise the file
     * is copied in and a MediaStore row inserted, unless a row already lists that path.
     * DATA_UNAVAILABLE for one item is logged and that item skipped without counting.
     */
    @Override
    public void restore(DataContext dataContext, Map<String, String> filters, JobEntry.Listener listener) throws AppModelException {

        RandomAccessFile raf = null;
        EntryDbHelper entryDbHelper = null;
        NewEntryDbHelper newEntryDbHelper = null;

        try {
            ApplicationInstance.getInstance().getJobDbHelper(mContext);

            JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
            String detailJsonStr = jobDetail.getData();
            // Job data empty means collectRestore did not run, so there is nothing to restore.
            if (TextUtils.isEmpty(detailJsonStr)) return;

            JobDetailData data = MarshalUtils.fromJson(detailJsonStr, JobDetailData.class);
            entryDbHelper = new EntryDbHelper(mContext, data.getEntryDbPath());
            newEntryDbHelper = new NewEntryDbHelper(mContext, data.getEntryDbPath());

            // Create filter entryIds
            List<Long> entryIds = new LinkedList<>();
            List<Long> newEntryIds = new LinkedList<>();

            String filter = filters.get("data");
            // Items take the form "type:id", where 0 is an old entry and 1 a new entry, and "*"
            // after the colon selects all of that type. "*" alone expands to both wildcards, and
            // pieces without exactly one colon are ignored.
            if (filter.equalsIgnoreCase("*")) {
                filter = "0:*,1:*";
            }

            String[] filterIds = filter.split(",");
            for (String filterId : filterIds) {
                String[] pieces = filterId.split(":");
                if (pieces.length != 2) {
                    continue;
                }

                // Passed criteria is entry
                if (pieces[0].equalsIgnoreCase("0")) {
                    if (pieces[1].equalsIgnoreCase("*")) {
                        entryIds.addAll(entryDbHelper.getIds(null));
                    } else {
                        entryIds.add(Long.valueOf(pieces[1]));
                    }
                } else if (pieces[0].equalsIgnoreCase("1")) { // Passed criteria is newEntry
                    if (pieces[1].equalsIgnoreCase("*")) {
                        if (!newEntryDbHelper.isEmpty()) {
                            Config config = MediaManagerUtil.loadConfig(dataContext, mContext);
                            String newEntryWhereClause = null;

                            // Applies the same bound at or below the saved id as collectRestore,
                            // so its count and this list agree; a negative value leaves the clause
                            // null and selects every row.
                            if (config.getLastSavedId() >= 0) {
                                newEntryWhereClause = MediaStore.Images.Media._ID + " <= "
                                        + config.getLastSavedId();
                            }
                            newEntryIds.addAll(newEntryDbHelper.queryEntryIds(newEntryWhereClause, null));
                        }


                    } else {
                        newEntryIds.add(Long.valueOf(pieces[1]));
                    }
                }
            }

            // Counting resumes from the stored value, while the total is recomputed from the two
            // lists just built.
            long count = jobDetail.getCount();
            jobDetail.setCount(count);
            jobDetail.setTotalCount(entryIds.size() + newEntryIds.size());
            listener.onChange(jobDetail);

            File file;
            String sesResourceFilePath;

            // On the device that made the backup, files return to their original paths; on any
            // other device they go to the restores folder under their bare file names.
            boolean restoreToDeviceSavedFolder = dataContext.getDeviceId().equalsIgnoreCase(
                    ApplicationUtils.getDeviceInfo(mContext));

            // Seconds, matching MediaStore's DATE_MODIFIED unit; one value is shared by every row
            // inserted in this run.
            long timeNow = Calendar.getInstance().getTimeInMillis() / 1000;

            // Get the data file from session folder
            if (entryIds.size() > 0) {
                // The packed data file is opened only when old entries are selected, and kept open
                // for all of them.
                sesResourceFilePath = MediaManagerUtil.getSessionLink(dataContext, "data.tbp");
                file = new File(sesResourceFilePath);
                raf = new RandomAccessFile(file, "r");

                for (Long id : entryIds) {
                    ErrorCode errorCode = getCurrentErrorCode(dataContext);
                    if (errorCode != ErrorCode.IN_PROGRESS) {
                        throw new AppModelException(errorCode);
                    }

                    Entry entry = entryDbHelper.findById(id);
                    // An id with no stored entry is skipped without advancing the count, so count
                    // can finish below the total.
                    if (entry != null) {
                        byte[] bytes = FileUtils.readBytesAt(raf, entry.getOffset(), (int) entry.getSize());
                        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

                        PhotoData photo = new PhotoData();
                        photo.parse(bais);

                        String fileName = photo.getData();
                        // Same description parsing as the DataInstance restore: a two-piece split
                        // of "size:path" supplies the path.
                        String descr = entry.getDescription();
                        if (descr != null && descr.contains(":")) {
                            String[] pieces = descr.split(":");
                            if (pieces.length == 2) {
                                fileName = pieces[1];
                            }
                        }

                        file = new File(fileName);
                        file = restoreToDeviceSavedFolder ? file : new File(
                                ApplicationUtils.getRestoresDirectory(mContext,
                                mContext.getString(R.string.restore_folder)), file.getName());

                        try {
                            // The file is copied before the media database is checked, so an
                            // existing row for the path means the file is replaced but no second
                            // row is added.
                            if (!file.exists() || photo.getSize() != file.length()) {
                                String entryFile = MediaManagerUtil.getFileLink(dataContext, entry.getUri());
                                FileUtils.copyFileByPath(entryFile, file.getAbsolutePath());

                                String[] selectionArgs = { file.getAbsolutePath() };

                                // check if media already exists in media db
                                if (DatabaseUtils.exists(mContext, PhotoHandler.PHOTO_URI, "_data=?", selectionArgs)) {
                                    count++;
                                    jobDetail.setCount(count);
                                    listener.onChange(jobDetail);
                                    continue;
                                }

                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                                values.put(MediaStore.Images.Media.DATE_ADDED, photo.getDateAdded());
                                // DATE_MODIFIED is the restore time and SIZE is the copied file's
                                // length rather than the recorded size.
                                values.put(MediaStore.Images.Media.DATE_MODIFIED, timeNow);
                                values.put(MediaStore.Images.Media.DATE_TAKEN, photo.getDateTaken());
                                values.put(MediaStore.Images.Media.LATITUDE, photo.getLatitutude());
                                values.put(MediaStore.Images.Media.LONGITUDE, photo.getLongitude());
                                values.put(MediaStore.Images.Media.MIME_TYPE, photo.getMimeType());
                                values.put(MediaStore.Images.Media.SIZE, file.length());
                                values.put(MediaStore.Images.Media.TITLE, entry.getTitle());

                                //Insert into media db
                                Uri insertUri = mContext.getContentResolver().insert(PhotoHandler.PHOTO_URI, values);
                                // A failed insert is only logged, with the record bytes decoded
                                // using the platform charset; the item still counts as restored.
                                if (insertUri == null) {
                                    String message = "Unable to insert metadata for : " + new String(bytes);
                                    LoggerUtil.logMessage(mContext, Level.WARNING, message);
                                }
                            }

                            count++;
                            jobDetail.setCount(count);
                            listener.onChange(jobDetail);

                        } catch (MediaException e) {
                            LoggerUtil.logException(mContext, Level.INFO, e);
                            // Only DATA_UNAVAILABLE is tolerated per item; any other code is
                            // rethrown and the outer handler turns it into an AppModelException.
                            if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
                                throw e;
                            } else {
                                LoggerUtil.logException(mContext, Level.WARNING, e);
                            }
                        }
                    }
                }
            }

            // Restore from newEntry db
            for (Long id : newEntryIds) {
                ErrorCode errorCode = getCurrentErrorCode(dataContext);
                if (errorCode != ErrorCode.IN_PROGRESS) {
                    throw new AppModelException(errorCode);
                }

                NewEntry entry = newEntryDbHelper.getEntryById(id);
                if (entry != null) {

                    File restoredFile;
                    if (restoreToDeviceSavedFolder) {
                        // Collect stored the parent folder as the description and the file name as
                        // the title, so joining them gives the original path.
                        restoredFile = new File(entry.getDescription(), entry.getTitle());
                    } else {
                        String restoreFolder = mContext.getString(R.string.restore_folder);
                        File restoresDirectory = ApplicationUtils.getRestoresDirectory(mContext, restoreFolder);
                        // getName drops any folders from the title, keeping only the file name
                        // inside the restores directory.
                        restoredFile = new File(restoresDirectory, new File(entry.getTitle()).getName());
                    }

                    try {
                        // An existing file of the staged size counts as restored with no copy and
                        // no media-database check.
                        if (restoredFile.exists() && restoredFile.length() == entry.getSize()) {
                            count++;
                            jobDetail.setCount(count);
                            listener.onChange(jobDetail);
                            continue;
                        }

                        // The entry's data holds the remote name built by getHashPrependFilename,
                        // which getFileLink resolves to a local file.
                        String entryFile = MediaManagerUtil.getFileLink(dataContext, entry.getData());
                        FileUtils.copyFileByPath(entryFile, restoredFile.getAbsolutePath());

                        PhotoMetadata metadata = MarshalUtils.fromJson(entry.getMetadata(), PhotoMetadata.class);
                        String[] selectionArgs = { restoredFile.getAbsolutePath() };

                        // check if media already exists in media db
                        if (DatabaseUtils.exists(mContext, PhotoHandler.PHOTO_URI, "_data=?", selectionArgs)) {
                            count++;
                            jobDetail.setCount(count);
                            listener.onChange(jobDetail);
                            continue;
                        }

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, restoredFile.getAbsolutePath());
                        // DATE_ADDED is derived from the date taken divided by 1000, so
                        // 1700000000123 becomes 1700000000.
                        values.put(MediaStore.Images.Media.DATE_ADDED, metadata.getDateTaken() / 1000);
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, timeNow);
                        values.put(MediaStore.Images.Media.DATE_TAKEN, metadata.getDateTaken());
                        values.put(MediaStore.Images.Media.LATITUDE, metadata.getLatitude());
                        values.put(MediaStore.Images.Media.LONGITUDE, metadata.getLongitude());
                        values.put(MediaStore.Images.Media.MIME_TYPE, metadata.getMimeType());
                        values.put(MediaStore.Images.Media.SIZE, restoredFile.length());
                        // This pass takes the title from the stored metadata, while the old-entry
                        // pass uses the entry's title.
                        values.put(MediaStore.Images.Media.TITLE, metadata.getTitle());

                        // Insert into media db
                        Uri insertUri = mContext.getContentResolver().insert(PhotoHandler.PHOTO_URI, values);
                        if (insertUri == null) {
                            String message = "Unable to insert metadata for : " + entry.getMetadata();
                            LoggerUtil.logMessage(mContext, Level.WARNING, message);
                        }

                        count++;
                        jobDetail.setCount(count);
                        listener.onChange(jobDetail);

                    } catch (MediaException e) {
                        LoggerUtil.logException(mContext, Level.INFO, e);
                        if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
                            throw e;
                        } else {
                            LoggerUtil.logException(mContext, Level.WARNING, e);
                        }
                    }
                }
            }

        } catch (MediaException e) {
            throw new AppModelException(e.getErrorCode(), e);

        } catch (IOException e) {
            throw new AppModelException(ErrorCode.FILE_COPY_FAILED, e);

        } finally {
            // Both helpers and the data file are closed on every path; a failure closing the file
            // is ignored.
            if (entryDbHelper != null) {
                entryDbHelper.close();
            }

            if (newEntryDbHelper != null) {
                newEntryDbHelper.close();
            }

            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    //RFU
                }
            }
        }
    }

}
