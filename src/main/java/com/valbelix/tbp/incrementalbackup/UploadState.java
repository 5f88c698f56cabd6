/*
 * Copies queued files to the media in the UPLOAD step of a backup job. It reads every
 * FileOperation from the session's database, uploads each one, deletes its row and adds the file's
 * length to the job's currentSize. The listener is told after each file. When all are done it
 * switches the job to the FINISH state. Because rows are deleted as it goes, a later run over the
 * same session sees only files not yet copied.
 */
package com.valbelix.tbp.incrementalbackup;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.FileOperationDbHelper;
import com.valbelix.tbp.domain.FileOperation;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManager;

import java.io.File;

/**
 * Second backup state. It copies the files CollectState queued in the session database to the
 * media, removing each queued operation once done, then moves to FINISH.
 */
public class UploadState extends AbstractJobState {
    private IncrementalBackupJob job;

    /**
     * Set at the start of upload and also used by cancel.
     */
    private JobEntry.Listener listener;

    public UploadState(IncrementalBackupJob job) {
        super(job);
        this.job = job;
    }

    @Override
    public void upload() throws TruBackupException {
        listener = job.getJobListener();
        JobEntry entry = job.getJobEntry();
        FileOperationDbHelper helper = null;
        try {
            MediaManager mediaManager = ApplicationInstance.getInstance().getMediaManager();
            helper = new FileOperationDbHelper(ApplicationInstance.getInstance().getContext(),
                    entry.getSessionId());
            // Starts from the size already recorded, so progress continues from where the entry
            // stood.
            long currentSize = entry.getCurrentSize();
            for (FileOperation fileOperation : helper.getAll()) {
                // Checked before each file, so a cancel stops the loop between uploads. The return
                // skips the FINISH step, while the finally block still closes the database.
                if (job.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                    return;
                }
                // CollectState queues only copies to the media.
                mediaManager.upload(fileOperation.getSource(), fileOperation.getDestination());
                // The row is deleted only after its upload returns, so a failed upload leaves it
                // queued.
                helper.delete(fileOperation.getId());
                // Example: a currentSize of 500 and a 200-byte source give 700.
                currentSize += new File(fileOperation.getSource()).length();
                entry.setCurrentSize(currentSize);
                listener.onChange(entry);
            }
            job.setCurrentState(job.getStateFor(JobEntry.State.FINISH));
            entry.setState(JobEntry.State.FINISH);
            listener.onChange(entry);
        } catch (MediaException e) {
            // Only MediaException is converted here, and its error code is kept.
            throw new TruBackupException(e.getErrorCode(), e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    @Override
    public void cancel() {
        job.setCurrentState(job.getStateFor(JobEntry.State.CANCEL));
        JobEntry entry = job.getJobEntry();
        entry.setState(JobEntry.State.CANCEL);
        listener.onChange(entry);
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.UPLOAD;
    }
}
