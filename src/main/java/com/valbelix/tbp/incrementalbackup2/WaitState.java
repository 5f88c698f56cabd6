/*
 * First step of the incremental backup job. waitJob decodes the job's JSON list of app-model data
 * and stores one detail row in WAIT state per model. Between rows it stops if the job's current
 * state has become CANCEL. Otherwise it moves the job to COLLECT and notifies the listener. cancel
 * switches the job to CANCEL and marks the entry as cancelling. cancel notifies through the
 * listener that waitJob fills in.
 */
package com.valbelix.tbp.incrementalbackup2;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.JobDetailsDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.util.MarshalUtils;

import java.util.List;

public class WaitState extends AbstractJobState {
    private static final String TAG = "WaitState";
    private IncrementalBackupJob backupJob;
    private Context context;
    /**
     * Set in waitJob and read by cancel.
     */
    private JobEntry.Listener listener;

    public WaitState(IncrementalBackupJob job) {
        super(job);
        this.backupJob = job;
    }

    @Override
    public void waitJob() {
        // The base class's waitJob runs before any rows are written.
        super.waitJob();
        context = backupJob.getContext();
        listener = backupJob.getJobListener();
        JobEntry jobEntry = backupJob.getJobEntry();
        List<JobData> jobDataTypes = MarshalUtils.fromJsonType(jobEntry.getJobData(),
                new WaitStateJobDataType(this).getType());
        DataContext dataContext = new DataContext();
        dataContext.setDeviceId(jobEntry.getDeviceName());
        dataContext.setSessionId(jobEntry.getSessionId());
        JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(context);

        for (JobData jobData : jobDataTypes) {
            // After a cancel, rows already inserted stay, and the job does not move on to COLLECT.
            if (backupJob.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                return;
            }
            //Each Job is waiting for Execution
            JobEntryDetail jobModel = new JobEntryDetail(jobEntry.getId(),
                    jobData.getAppmodel(), JobEntry.State.WAIT);
            // UploadState later finds this row again by job id and app model.
            jobDetailsDbHelper.insert(jobModel);
        }
        // The current state switches before the entry is updated, so the listener sees COLLECT on
        // both.
        backupJob.setCurrentState(backupJob.getState(JobEntry.State.COLLECT));
        jobEntry.setState(JobEntry.State.COLLECT);
        listener.onChange(jobEntry);
    }

    @Override
    public void cancel() {
        backupJob.setCurrentState(backupJob.getState(JobEntry.State.CANCEL));
        JobEntry jobEntry = backupJob.getJobEntry();
        jobEntry.setStatus(JobEntry.Status.CANCELLING);
        jobEntry.setState(JobEntry.State.CANCEL);
        listener.onChange(jobEntry);
    }

}
