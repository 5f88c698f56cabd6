/*
 * Collect step of an incremental backup. For each app model in the job data it asks the model for
 * a backup, appends only entries whose md5 is not yet in that model's entry database to the
 * model's data file, records them, and queues COPY operations to the remote target through a
 * helper keyed by the session id. After every model it checks for a cancel and returns early if
 * one happened; otherwise it moves the job to UPLOAD with the total queued size and notifies the
 * listener. cancel switches the shared job state that this loop reads.
 */
package com.valbelix.tbp.incrementalbackup;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.ApplicationModel;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.FileOperationDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.FileOperation;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.Metadata;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CollectState extends AbstractJobState {
    private static final String TAG = CollectState.class.getSimpleName();
    private IncrementalBackupJob job;

    /**
     * Assigned at the start of collect and used again by cancel, so cancel expects collect to have
     * begun.
     */
    private JobEntry.Listener listener;

    /**
     * Set by collect; getTempFilePath reads it for its fallback path.
     */
    private Context context;

    public CollectState(IncrementalBackupJob job) {
        super(job);
        this.job = job;
    }

    @Override
    public void collect() throws TruBackupException {
        FileOperationDbHelper helper = null;
        try {
            context = ApplicationInstance.getInstance().getContext();
            listener = job.getJobListener();
            final JobEntry entry = job.getJobEntry();
            // The entry stores its job data as JSON, decoded here into one JobData per app model.
            List<JobData> datas = MarshalUtils.fromJsonType(entry.getJobData(), new JobDataListType(this).getType());
            DataContext dataContext = new DataContext();
            dataContext.setDeviceId(entry.getDeviceName());
            dataContext.setSessionId(entry.getSessionId());
            // Deletes the database named after the session id, the same name handed to the helper
            // below, so nothing from an earlier run of this session is reused.
            context.deleteDatabase(entry.getSessionId());
            helper = new FileOperationDbHelper(ApplicationInstance.getInstance().getContext(),
                    entry.getSessionId());
            // Sum of bytes queued for upload: each new media file plus, for every changed model,
            // its data and entry files.
            long totalSize = 0;
            for (JobData jobData : datas) {
                dataContext.setAppmodel(jobData.getAppmodel());

                // Both paths depend on the app model set just above; a DATA_UNAVAILABLE failure
                // falls back to the check-file path.
                String destEntryFile = getTempFilePath(dataContext, "entry.tbp");
                String destDataFile = getTempFilePath(dataContext, "data.tbp");

                ApplicationModel model = ApplicationInstance.getModelFactory()
                        .getModel(jobData.getAppmodel());
                EntryDbHelper entryDbHelper = new EntryDbHelper(ApplicationInstance.getInstance().getContext(), destEntryFile);
                Metadata metadata = entryDbHelper.loadMetadata();

                Map<String, String> filters = jobData.getFilters();
                // The last backup time from the entry database goes to the model as the
                // lastbackuptime filter; it is put into the JobData's own map, so that object is
                // changed too.
                filters.put("lastbackuptime", String.valueOf(metadata.getLastBackupTime()));
                DataInstance dataInstance = model.backup(filters);
                List<Entry> entriesFromMiner = dataInstance.getEntries();
                // The model's resource file is read at each entry's source offset; the data file
                // is opened for appending, so offset starts at its current length.
                RandomAccessFile eis = new RandomAccessFile(new File(dataInstance.getResource()), "r");
                BufferedOutputStream dos = new BufferedOutputStream(
                        new FileOutputStream(destDataFile, true));
                // Example: if data.tbp holds 1000 bytes and two new entries of 200 and 50 bytes
                // follow, they are stored with offsets 1000 and 1200, leaving offset at 1250.
                long offset = new File(destDataFile).length();
                boolean hasChanged = false;
                try {
                    for (Entry dataEntry : entriesFromMiner) {
                        // Duplicate check by md5 in the entry database; an entry already recorded
                        // is skipped entirely, neither copied, appended nor counted.
                        if (!entryDbHelper.exists("md5=\'" + dataEntry.getMd5() + "\'", null)) {
                            String entryUri = dataEntry.getUri();
                            // An entry with a non-empty uri has its file queued for copy to the
                            // remote files path under its md5 name, and its size added to
                            // totalSize.
                            if (entryUri != null && entryUri.length() > 0) {
                                String dstFile = MediaManagerUtil.getFilesPath(dataContext)
                                        + dataEntry.getMd5();
                                helper.insert(FileOperation.Operation.COPY, entryUri,
                                        dstFile, FileOperation.DestinationTarget.REMOTE);
                                dataEntry.setUri(dataEntry.getMd5());// Set the uri file name to md5
                                File f = new File(entryUri);
                                totalSize += f.length();
                            }

                            eis.seek(dataEntry.getOffset());
                            // Copies the entry's bytes from the resource file into the data file;
                            // the entry size is cast to int to size the buffer.
                            byte[] buffer = new byte[(int) dataEntry.getSize()];
                            dos.write(buffer, 0, eis.read(buffer, 0, buffer.length));
                            // Flushed before the offset is recorded, so a failed write (a full
                            // disk) fails the job here instead of being lost in close().
                            dos.flush();
                            // From here the stored offset is the entry's position in data.tbp, not
                            // in the model's resource file.
                            dataEntry.setOffset(offset);
                            offset = offset + dataEntry.getSize();
                            entryDbHelper.insert(dataEntry);
                            hasChanged = true;
                        }
                    }

                    // Metadata is rewritten only when at least one new entry was stored, so an
                    // unchanged model keeps its previous last backup time.
                    if (hasChanged) {
                        metadata.setAppversion(ApplicationUtils.getVersionCode(context));
                        metadata.setCount(entryDbHelper.countEntries());
                        metadata.setLastBackupTime(Calendar.getInstance().getTimeInMillis());
                        entryDbHelper.saveMetadata(metadata);
                    }
                } finally {
                    // The entry database and both streams are closed even when a write fails;
                    // close errors on the streams are ignored.
                    entryDbHelper.close();// close the
                    // dbHelper here
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException e) {
                            // eat it
                        }
                    }

                    if (eis != null) {
                        try {
                            eis.close();
                        } catch (IOException e) {
                            // eat it
                        }
                    }
                }

                // Only a changed model queues its data and entry files for copy to the session
                // path and adds their sizes to totalSize.
                if (hasChanged) {
                    String dstFile = MediaManagerUtil.getSessionPath(dataContext) + "data.tbp";
                    helper.insert(FileOperation.Operation.COPY, destDataFile,
                            dstFile, FileOperation.DestinationTarget.REMOTE);
                    dstFile = MediaManagerUtil.getSessionPath(dataContext) + "entry.tbp";
                    helper.insert(FileOperation.Operation.COPY, destEntryFile, dstFile,
                            FileOperation.DestinationTarget.REMOTE);

                    totalSize += new File(destDataFile).length() + new File(destEntryFile).length();
                }
                // Checked only after a whole model is done, so a cancel returns without switching
                // to UPLOAD; the outer finally still closes the helper.
                if (job.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                    return;
                }
            }

            // The state switch, total size and UPLOAD state are all set before the listener is
            // told of the change.
            job.setCurrentState(job.getStateFor(JobEntry.State.UPLOAD));
            entry.setTotalSize(totalSize);
            entry.setState(JobEntry.State.UPLOAD);
            listener.onChange(entry);
        } catch (MediaException e) {
            throw new TruBackupException( e.getErrorCode(), e);
        } catch (Exception e) {
            throw new TruBackupException(e.getMessage(), ErrorCode.UNKNOWN_ERROR, e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * Returns the session link for the given file name; only DATA_UNAVAILABLE is tolerated,
     * returning the check-file path instead, and other media errors propagate.
     */
    private String getTempFilePath(DataContext dataContext, String entryDb) throws MediaException {
        String entryPath;
        try {
            entryPath = MediaManagerUtil.getSessionLink(dataContext, entryDb);
        } catch (MediaException e) {
            if (e.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
                entryPath = ApplicationUtils.getCheckFilePath(context);
            } else {
                throw e;
            }
        }
        return entryPath;
    }

    /**
     * Switches the job to its cancel state and reports CANCEL to the listener; a running collect
     * loop sees this after its current model and returns.
     */
    @Override
    public void cancel() {
        job.setCurrentState(job.getStateFor(JobEntry.State.CANCEL));
        JobEntry entry = job.getJobEntry();
        entry.setState(JobEntry.State.CANCEL);
        listener.onChange(entry);
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.COLLECT;
    }
}
