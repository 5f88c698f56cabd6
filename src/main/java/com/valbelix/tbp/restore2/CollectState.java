/*
 * Collect stage of a restore, and the first step that needs the application models. It reads the
 * entry's JSON job data and walks it one app model at a time. For each model it finds or creates a
 * detail row and checks that model's current error code. It then asks the model to collect restore
 * items, marks the detail DOWNLOAD and adds up the sizes. After the loop it switches the job to
 * the download state. Details already in DOWNLOAD are skipped, so a rerun continues where an
 * earlier run stopped.
 */
package com.valbelix.tbp.restore2;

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

public class CollectState
    extends AbstractJobState
{
    private RestoreJob restoreJob;
    private Context context;
    private JobEntry.Listener listener;

    public CollectState(RestoreJob restoreJob) {
        super(restoreJob);

        this.restoreJob = restoreJob;
    }

    @Override
    public void collect()
            throws TruBackupException
    {
        try {
            // The context and listener are read each time collect runs and cached in fields;
            // cancel relies on the cached listener.
            context = restoreJob.getContext();
            listener = restoreJob.getJobListener();
            JobEntry jobEntry = restoreJob.getJobEntry();
            // The token supplies the generic list type that Gson needs to build JobData elements
            // instead of untyped maps.
            List<JobData> jobDataList = MarshalUtils.fromJsonType(jobEntry.getJobData(), new CollectTypeToken(this).getType());
            DataContext dataContext = new DataContext();
            dataContext.setDeviceId(jobEntry.getDeviceName());
            dataContext.setSessionId(jobEntry.getSessionId());
            dataContext.setMediaManager(ApplicationInstance.getInstance().getMediaManager());
            ApplicationInstance.getInstance().getJobDbHelper(context);
            JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(context);

            long jobSize = 0;

            for (JobData jobData : jobDataList) {
                String appModel = jobData.getAppmodel();
                dataContext.setAppmodel(appModel);

                JobEntryDetail jobDetail = jobDetailsDbHelper.findByJobAndModel(jobEntry.getId(), appModel);

                // No row exists for this job and model yet, so one is created in COLLECT, and the
                // id returned by insert is kept on it for later updates.
                if (jobDetail == null) {
                    jobDetail = new JobEntryDetail(jobEntry.getId(), appModel, JobEntry.State.COLLECT);
                    jobDetail.setId(jobDetailsDbHelper.insert(jobDetail));
                }

                // A detail already in DOWNLOAD was collected by an earlier run, so it is not
                // collected again.
                if (jobDetail.getState() == JobEntry.State.DOWNLOAD) {
                    continue;
                }
                dataContext.setJobEntryDetail(jobDetail);

                ApplicationModel applicationModel = ApplicationInstance.getModelFactory().getModel(appModel);
                ErrorCode errorCode = applicationModel.getCurrentErrorCode(dataContext);

                // Any code other than IN_PROGRESS stops the whole job with that code; models after
                // this one are not handled.
                if (errorCode != ErrorCode.IN_PROGRESS) {
                    throw new TruBackupException(errorCode);
                }

                // The detail is reported in progress before the collect call, so the listener sees
                // it while collection runs.
                jobDetail.setErrorCode(ErrorCode.IN_PROGRESS);
                jobDetail.setState(JobEntry.State.COLLECT);
                listener.onChange(jobDetail);

                //
                // collect restore
                //
                applicationModel.collectRestore(dataContext, jobData.getFilters(), listener);

                // With nothing collected the detail is flagged DATA_UNAVAILABLE, and DownloadState
                // skips details with that code. The detail still moves to DOWNLOAD.
                if (jobDetail.getTotalCount() == 0) {
                    jobDetail.setErrorCode(ErrorCode.DATA_UNAVAILABLE);
                }
                jobDetail.setState(JobEntry.State.DOWNLOAD);
                listener.onChange(jobDetail);

                // jobSize adds the sizes of details collected in this call; for example, models of
                // 100 and 250 bytes give 350.
                jobSize += jobDetail.getTotalSize();
            }
            // The current state is switched before returning, so run's next call, download,
            // reaches DownloadState.
            restoreJob.setCurrentState(restoreJob.stateFor(JobEntry.State.DOWNLOAD));
            jobEntry.setTotalSize(jobSize);
            jobEntry.setState(JobEntry.State.DOWNLOAD);
            listener.onChange(jobEntry);

        } catch (AppModelException e) {
            // Model and media failures are wrapped with their own error code and cause kept.
            throw new TruBackupException(e.getMessage(), e.getErrorCode(), e);
       } catch (MediaException e) {
            throw new TruBackupException(e.getMessage(), e.getErrorCode(), e);
        }
    }

    @Override
    public void cancel() {
        // Switching to the cancel state sends run's remaining calls to CancelState, whose finish
        // does the cleanup.
        restoreJob.setCurrentState(restoreJob.stateFor(JobEntry.State.CANCEL));
        JobEntry jobEntry = restoreJob.getJobEntry();
        jobEntry.setStatus(JobEntry.Status.CANCELLING);
        jobEntry.setState(JobEntry.State.CANCEL);
        jobEntry.setErrorCode(ErrorCode.USER_CANCEL);
        listener.onChange(jobEntry);
    }

    @Override
    public JobEntry.State getStatus() {
        // WaitState compares this value to decide whether the job has been cancelled.
        return JobEntry.State.COLLECT;
    }
}
