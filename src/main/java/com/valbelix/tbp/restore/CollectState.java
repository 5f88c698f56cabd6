/*
 * First working state of a restore. collect decodes the job's JSON list of JobData and records one
 * row per app model in a fresh per-session database, with links to that session's "entry.tbp" and
 * "data.tbp". It then switches the job to DOWNLOAD and notifies the listener. cancel swaps the
 * job's current state to CANCEL, and collect polls that state before each row and returns quietly
 * when it sees it. Failures are rethrown as TruBackupException, and the database helper is closed
 * on every path.
 */
package com.valbelix.tbp.restore;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.RestoreEntryDataDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.MarshalUtils;

import java.lang.reflect.Type;
import java.util.List;

public class CollectState extends AbstractJobState {

    /**
     * Set only by collect; cancel relies on collect having run first to have a listener to notify.
     */
    private JobEntry.Listener listener;
    private static final String tag = CollectState.class.getSimpleName();
    private RestoreJob job;

    private MediaManager mediaManager;

    public CollectState(RestoreJob job) {
        super(job);
        this.job = job;
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.COLLECT;
    }

    @Override
    public void collect() throws TruBackupException {

        listener = job.getJobListener();
        JobEntry jobEntry = job.getJobEntry();

        RestoreEntryDataDbHelper restoreDb = null;

        try {

            String json = jobEntry.getJobData();

            // Supplies the generic list type that fromJsonType needs, since List<JobData>.class
            // cannot be written in Java.
            Type jobDataListType = new CollectTypeToken(this).getType();

            List<JobData> jobDataList = MarshalUtils.fromJsonType(json, jobDataListType);

            DataContext dataContext = new DataContext();
            dataContext.setDeviceId(jobEntry.getDeviceName());
            dataContext.setSessionId(jobEntry.getSessionId());

            mediaManager = ApplicationInstance.getInstance().getMediaManager();

            // Deleting first makes the helper open an empty database rather than one holding rows
            // from an earlier attempt of the same session.
            ApplicationInstance.getInstance().getContext().deleteDatabase(jobEntry.getSessionId());
            restoreDb = new RestoreEntryDataDbHelper(ApplicationInstance.getInstance().getContext(), jobEntry.getSessionId());

            for (JobData jobData : jobDataList) {

                // A cancel seen here leaves a partly filled session database, which
                // CancelState.finish deletes.
                if (job.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                    return;
                }

                // The one DataContext is reused; setting the app model before building links
                // points them at this model's session files.
                dataContext.setAppmodel(jobData.getAppmodel());

                String entryPath = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
                String dataPath = MediaManagerUtil.getSessionLink(dataContext, "data.tbp");

                restoreDb.insertEntryData(jobData.getAppmodel(), entryPath, dataPath, jobData);
            }

            // Catches a cancel that arrived during the last insert, so the job is not moved on to
            // DOWNLOAD afterwards.
            if (job.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                return;
            }

            jobEntry.setTotalSize(0);
            listener.onChange(jobEntry);

            // The job's state object changes before the entry's state, so the listener sees
            // DOWNLOAD on both when notified.
            job.setCurrentState(job.stateFor(JobEntry.State.DOWNLOAD));
            jobEntry.setState(JobEntry.State.DOWNLOAD);

            listener.onChange(jobEntry);

        } catch (MediaException e) {
            // A MediaException keeps its own error code; everything else, a TruBackupException
            // from the body included, is wrapped as UNKNOWN_ERROR.
            throw new TruBackupException(e.getErrorCode(), e);
        } catch (Exception e) {
            throw new TruBackupException(ErrorCode.UNKNOWN_ERROR, e);
        } finally {
            if (restoreDb != null) {
                restoreDb.close();
            }
        }
    }

    @Override
    public void cancel() {

        // Cancelling does not interrupt collect directly; it changes the state that the loop
        // polls.
        job.setCurrentState(job.stateFor(JobEntry.State.CANCEL));
        JobEntry jobEntry = job.getJobEntry();
        jobEntry.setState(JobEntry.State.CANCEL);

        listener.onChange(jobEntry);
    }
}
