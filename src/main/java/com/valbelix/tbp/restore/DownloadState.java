/*
 * Second restore state. download reads the rows CollectState stored in the session database and,
 * for each, opens that entry's database and builds a DataInstance from its metadata and entries
 * plus the data link. It hands this to the app model's restore with the job's filters. Each
 * restored row is then deleted, so rows left after an interruption are those not yet restored.
 * After the loop the job moves to FINISH; cancel sets CANCEL, which the loop checks before each
 * row.
 */
package com.valbelix.tbp.restore;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.ApplicationModel;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.RestoreEntryDataDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.EntryData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.util.ApplicationUtils;

import java.util.List;

public class DownloadState extends AbstractJobState {

    private JobEntry.Listener listener;
    /**
     * Refreshed from ApplicationInstance at the start of each download call.
     */
    private Context context;
    private static final String tag = DownloadState.class.getSimpleName();
    private RestoreJob job;

    public DownloadState(RestoreJob job) {
        super(job);
        this.job = job;
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.DOWNLOAD;
    }

    @Override
    public void download() throws TruBackupException {

        context = ApplicationInstance.getInstance().getContext();

        listener = job.getJobListener();
        JobEntry jobEntry = job.getJobEntry();

        RestoreEntryDataDbHelper restoreEntryDataDbHelper = null;

        try {
            restoreEntryDataDbHelper = new RestoreEntryDataDbHelper(ApplicationInstance.getInstance().getContext(), jobEntry.getSessionId());

            List<EntryData> entryDataList = restoreEntryDataDbHelper.listAllEntryData();

            String deviceId = ApplicationUtils.getDeviceInfo(context);
            // True when the backup's device name differs, ignoring case, from this device's info
            // string; the flag goes to every restore call.
            boolean varyingDevice = !jobEntry.getDeviceName().equalsIgnoreCase(deviceId);

            // One DataContext serves all rows; only its app model changes per row, the remaining
            // fields staying "" and null.
            DataContext dataContext = new DataContext(jobEntry.getDeviceName(),
                    jobEntry.getSessionId(), "",
                    null, null);

            for (EntryData entryData : entryDataList) {
                if (job.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                    return;
                }

                ApplicationModel appmodel = ApplicationInstance.getModelFactory().getModel(entryData.getAppmodel());

                // A helper per row, closed in the finally below even when restore throws; the
                // exception then propagates unwrapped, unlike in CollectState.
                EntryDbHelper helper = new EntryDbHelper(context, entryData.getEntryPath());
                try {
                    dataContext.setAppmodel(entryData.getAppmodel());

                    DataInstance dataInstance = new DataInstance();
                    dataInstance.setMetadata(helper.loadMetadata());
                    dataInstance.setEntries(helper.getAll());
                    dataInstance.setResource(entryData.getDataPath());
                    dataInstance.setDataContext(dataContext);

                    appmodel.restore(dataInstance, entryData.getJobData().getFilters(), varyingDevice);
                } finally {
                    helper.close();
                }
                // The row is removed only after restore returns normally, so a throw leaves it in
                // the session database.
                restoreEntryDataDbHelper.deleteEntryDataById(entryData.getId());

                // Resetting the current size and notifying gives the listener one event per
                // restored app model.
                jobEntry.setCurrentSize(0);
                listener.onChange(jobEntry);
            }

            // As in CollectState, the job's state changes before the entry's, then the listener is
            // told.
            job.setCurrentState(job.stateFor(JobEntry.State.FINISH));
            jobEntry.setState(JobEntry.State.FINISH);

            listener.onChange(jobEntry);

        } finally {
            // Closes the session helper on normal end, on cancel return and on exception alike.
            if (restoreEntryDataDbHelper != null) {
                restoreEntryDataDbHelper.close();
            }
        }
    }

    @Override
    public void cancel() {

        // Uses the listener set by download, so download must have run first.
        job.setCurrentState(job.stateFor(JobEntry.State.CANCEL));
        JobEntry jobEntry = job.getJobEntry();
        jobEntry.setState(JobEntry.State.CANCEL);

        listener.onChange(jobEntry);
    }
}
