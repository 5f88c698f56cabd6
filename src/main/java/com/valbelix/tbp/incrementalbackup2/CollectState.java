package com.valbelix.tbp.incrementalbackup2;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModel;
import com.valbelix.tbp.db.JobDetailsDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.util.MarshalUtils;

import java.util.List;

/**
 * Collect step: each app model in the entry's job data gathers what is new since its last backup;
 * its detail then moves to UPLOAD, and the entry too once every model is done.
 */
public class CollectState extends AbstractJobState {
    private IncrementalBackupJob backupJob;
    private Context context;
    private JobEntry.Listener listener;

    public CollectState(IncrementalBackupJob job) {
        super(job);
        this.backupJob = job;
    }

    @Override
    public void collect() throws TruBackupException {
        try {
            context = backupJob.getContext();
            listener = backupJob.getJobListener();
            JobEntry jobEntry = backupJob.getJobEntry();
            List<JobData> jobDataTypes = MarshalUtils.fromJsonType(jobEntry.getJobData(),
                    new CollectStateJobDataType(this).getType());
            DataContext dataContext = new DataContext();
            dataContext.setDeviceId(jobEntry.getDeviceName());
            dataContext.setSessionId(jobEntry.getSessionId());
            dataContext.setMediaManager(ApplicationInstance.getInstance().getMediaManager());
            JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(context);

            long jobSize = 0;
            for (JobData jobData : jobDataTypes) {
                // A cancel makes CancelState current; the remaining models are left alone.
                if (backupJob.getCurrentState().getStatus() == JobEntry.State.CANCEL) {
                    return;
                }
                String appModel = jobData.getAppmodel();
                dataContext.setAppmodel(appModel);
                JobEntryDetail jobDetail = jobDetailsDbHelper.findByJobAndModel(jobEntry.getId(), appModel);
                if (jobDetail == null) {
                    jobDetail = new JobEntryDetail(jobEntry.getId(), appModel, JobEntry.State.COLLECT);
                    jobDetail.setId(jobDetailsDbHelper.insert(jobDetail));
                }
                // Collected in an earlier run: a resumed job does not collect it again.
                if (jobDetail.getState() == JobEntry.State.UPLOAD || jobDetail.getState() == JobEntry.State.FINISH) {
                    jobSize += jobDetail.getTotalSize();
                    continue;
                }
                dataContext.setJobEntryDetail(jobDetail);

                ApplicationModel model = ApplicationInstance.getModelFactory().getModel(appModel);
                ErrorCode errorCode = model.getCurrentErrorCode(dataContext);
                if (errorCode != ErrorCode.IN_PROGRESS) {
                    throw new TruBackupException(errorCode);
                }
                jobDetail.setErrorCode(ErrorCode.IN_PROGRESS);
                jobDetail.setState(JobEntry.State.COLLECT);
                listener.onChange(jobDetail);

                model.collect(dataContext, jobData.getFilters(), listener);

                // Nothing new: UploadState skips details marked DATA_UNAVAILABLE.
                if (jobDetail.getTotalCount() == 0) {
                    jobDetail.setErrorCode(ErrorCode.DATA_UNAVAILABLE);
                }
                jobDetail.setState(JobEntry.State.UPLOAD);
                listener.onChange(jobDetail);
                jobSize += jobDetail.getTotalSize();
            }
            backupJob.setCurrentState(backupJob.getState(JobEntry.State.UPLOAD));
            jobEntry.setTotalSize(jobSize);
            jobEntry.setState(JobEntry.State.UPLOAD);
            listener.onChange(jobEntry);
        } catch (AppModelException e) {
            throw new TruBackupException(e.getMessage(), e.getErrorCode(), e);
        } catch (MediaException e) {
            throw new TruBackupException(e.getMessage(), e.getErrorCode(), e);
        }
    }

    @Override
    public void cancel() {
        backupJob.setCurrentState(backupJob.getState(JobEntry.State.CANCEL));
        JobEntry jobEntry = backupJob.getJobEntry();
        jobEntry.setStatus(JobEntry.Status.CANCELLING);
        jobEntry.setState(JobEntry.State.CANCEL);
        jobEntry.setErrorCode(ErrorCode.USER_CANCEL);
        backupJob.getJobListener().onChange(jobEntry);
    }

    @Override
    public JobEntry.State getStatus() {
        return JobEntry.State.COLLECT;
    }
}
