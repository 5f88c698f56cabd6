/*
 * Download stage of a restore. It reads the entry's JSON job data and loads each app model's
 * detail row. Models with no row, a finished row or a DATA_UNAVAILABLE row are skipped. Each
 * remaining model has its error code checked and is asked to restore, then its detail is marked
 * FINISH. Its current size is added to a running total kept on the entry. The job then moves to
 * the finish state. The media manager is cached here so cancel can stop a transfer in progress.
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
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.util.MarshalUtils;

import java.util.List;

public class DownloadState
    extends AbstractJobState
{
    private RestoreJob restoreJob;
    private Context context;
    private MediaManager mediaManager;
    private JobEntry.Listener listener;

    public DownloadState(RestoreJob restoreJob) {
        super(restoreJob);

        this.restoreJob = restoreJob;
    }

    @Override
    public void download()
            throws TruBackupException
    {
        try {
            // The context and listener are read at call time and cached; cancel uses the cached
            // listener.
            context = restoreJob.getContext();
            listener = restoreJob.getJobListener();

            JobEntry jobEntry = restoreJob.getJobEntry();
            List<JobData> jobDataList = MarshalUtils.fromJsonType(jobEntry.getJobData(), new DownloadTypeToken(this).getType());
            DataContext dataContext = new DataContext();
            dataContext.setDeviceId(jobEntry.getDeviceName());
            dataContext.setSessionId(jobEntry.getSessionId());
            dataContext.setMediaManager(ApplicationInstance.getInstance().getMediaManager());
            // The media manager is kept in a field so cancel can reach the same manager this
            // download uses.
            mediaManager = dataContext.getMediaManager();
            ApplicationInstance.getInstance().getJobDbHelper(context);
            JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(context);

            // The total starts from the size already recorded on the entry, so a resumed run adds
            // to earlier progress. For example, 400 already done plus a 150-byte model gives 550.
            long totalSize = jobEntry.getCurrentSize();
            for (JobData jobData : jobDataList) {
                String appModel = jobData.getAppmodel();
                dataContext.setAppmodel(appModel);

                JobEntryDetail jobDetail = jobDetailsDbHelper.findByJobAndModel(jobEntry.getId(), appModel);
                // A missing row means the model was never collected, FINISH means an earlier run
                // restored it, and DATA_UNAVAILABLE means collect found nothing.
                if ((jobDetail == null) ||
                        (jobDetail.getState() == JobEntry.State.FINISH) || (jobDetail.getErrorCode() == ErrorCode.DATA_UNAVAILABLE)) {
                    continue;
                }
                dataContext.setJobEntryDetail(jobDetail);

                ApplicationModel applicationModel = ApplicationInstance.getModelFactory().getModel(appModel);
                ErrorCode errorCode = applicationModel.getCurrentErrorCode(dataContext);

                // Any code other than IN_PROGRESS stops the whole job with that code, leaving
                // later models undone.
                if (errorCode != ErrorCode.IN_PROGRESS) {
                    throw new TruBackupException(errorCode);
                }

                applicationModel.restore(dataContext, jobData.getFilters(), listener);

                // The detail is marked successful only after restore returns; an exception thrown
                // by restore leaves it unfinished for a later run.
                jobDetail.setErrorCode(ErrorCode.SUCCESS);
                jobDetail.setState(JobEntry.State.FINISH);
                listener.onChange(jobDetail);

                totalSize += jobDetail.getCurrentSize();
                // The entry total is updated after each model, so a stop partway keeps the
                // progress made so far.
                jobEntry.setCurrentSize(totalSize);
            }
            // Switching to the finish state sends run's following call, finish, to FinishState.
            restoreJob.setCurrentState(restoreJob.stateFor(JobEntry.State.FINISH));
            jobEntry.setState(JobEntry.State.FINISH);
            listener.onChange(jobEntry);

        } catch (AppModelException e) {
            // Model and media failures are wrapped with their own error code and cause kept.
            throw new TruBackupException(e.getMessage(), e.getErrorCode(), e);
        } catch (MediaException e) {
            throw new TruBackupException(e.getMessage(), e.getErrorCode(), e);
        }
    }

    @Override
    public void cancel()
            throws TruBackupException
    {
        // The state is switched and the listener told before the media cancel, so its failure is thrown
        // after the entry already reads CANCEL.
        restoreJob.setCurrentState(restoreJob.stateFor(JobEntry.State.CANCEL));
        JobEntry jobEntry = restoreJob.getJobEntry();
        jobEntry.setStatus(JobEntry.Status.CANCELLING);
        jobEntry.setState(JobEntry.State.CANCEL);
        jobEntry.setErrorCode(ErrorCode.USER_CANCEL);
        listener.onChange(jobEntry);
        // The media cancel happens only when a media manager is held.
        if (mediaManager != null) {
            try {
                mediaManager.cancelTransfer();
            } catch (MediaException error) {
                // A cancel failure is wrapped with the media error code kept.
                throw new TruBackupException(error.getMessage(), error.getErrorCode(), error);
            }
        }
    }

    @Override
    public JobEntry.State getStatus() {
        // Reports DOWNLOAD as the state this object stands for.
        return JobEntry.State.DOWNLOAD;
    }
}
