/*
 * First stage of a restore. It parses the entry's JSON job data and inserts one WAIT detail row
 * for each app model. It then moves the job to the collect state and notifies the listener.
 * CollectState later finds these rows, and because their state is not DOWNLOAD, it collects each
 * one.
 */
package com.valbelix.tbp.restore2;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.JobDetailsDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.util.MarshalUtils;

import java.util.List;

public class WaitState
    extends AbstractJobState
{
    private RestoreJob restoreJob;
    private Context context;
    private JobEntry.Listener listener;

    public WaitState(RestoreJob restoreJob) {
        super(restoreJob);
        this.restoreJob = restoreJob;
    }

    @Override
    public void waitJob() {

        super.waitJob();
        context = restoreJob.getContext();
        listener = restoreJob.getJobListener();
        JobEntry jobEntry = restoreJob.getJobEntry();
        List<JobData> jobEntries =
                MarshalUtils.fromJsonType(jobEntry.getJobData(), new WaitTypeToken(this).getType());

        DataContext dataContext = new DataContext();
        dataContext.setDeviceId(jobEntry.getDeviceName());
        dataContext.setSessionId(jobEntry.getSessionId());
        JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(context);

        for (JobData job : jobEntries) {
            // If cancel has switched the current state to CANCEL, the remaining rows are not
            // inserted and the job does not move to COLLECT.
            if (restoreJob.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                return;
            }
            JobEntryDetail jobDetail = new JobEntryDetail(jobEntry.getId(), job.getAppmodel(), JobEntry.State.WAIT);
            jobDetailsDbHelper.insert(jobDetail);
        }

        // Switching here sends run's next call, collect, to CollectState.
        restoreJob.setCurrentState(restoreJob.stateFor(JobEntry.State.COLLECT));
        jobEntry.setState(JobEntry.State.COLLECT);
        listener.onChange(jobEntry);
    }

    @Override
    public void cancel() {
        // The error code is left unchanged, so it stays IN_PROGRESS as run set it.
        restoreJob.setCurrentState(restoreJob.stateFor(JobEntry.State.CANCEL));
        JobEntry jobEntry = restoreJob.getJobEntry();
        jobEntry.setStatus(JobEntry.Status.CANCELLING);
        jobEntry.setState(JobEntry.State.CANCEL);
        listener.onChange(jobEntry);
    }
}
