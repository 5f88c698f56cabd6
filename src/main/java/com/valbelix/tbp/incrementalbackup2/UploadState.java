/*
 * Upload step of the incremental backup job. upload first rejects the job when known free media
 * space is below the job's total size. It then decodes the job's JSON list of app-model data. For
 * each model whose detail row is still pending, it uploads only when the model reports
 * IN_PROGRESS, then marks the row FINISH and SUCCESS and adds its size to the job's running total.
 * Any other code aborts the upload. Once every model is done, the job moves to FINISH. Media and
 * app-model exceptions are rethrown as TruBackupException with their message and error code.
 * upload fills in listener and mediaManager, which cancel later reads.
 */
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
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;

import java.util.List;
import java.util.logging.Level;

public class UploadState extends AbstractJobState {
    private static final String TAG = "UploadState";
    /**
     * Set at the start of upload; cancel notifies through it too.
     */
    private JobEntry.Listener listener;
    private IncrementalBackupJob backupJob;
    private Context context;
    /**
     * Stays null until upload reaches its media manager setup, which is why cancel checks it.
     */
    private MediaManager mediaManager;

    public UploadState(IncrementalBackupJob job) {
        super(job);
        this.backupJob = job;
    }

    @Override
    public void upload() throws TruBackupException {
        try {
            context = backupJob.getContext();
            listener = backupJob.getJobListener();
            JobEntry jobEntry = backupJob.getJobEntry();
            MediaInfo mediaInfo = MediaManagerUtil.getMediaInfo();
            // A negative free-space value skips this check.
            if(mediaInfo.getFreeSpace() >= 0 &&
                    mediaInfo.getFreeSpace() < jobEntry.getTotalSize()) {
                // Example: free space 500 and total size 800 throws here; the MediaException catch
                // below rethrows it as TruBackupException with INSUFFICIENT_STORAGE.
                throw new MediaException(ErrorCode.INSUFFICIENT_STORAGE, null);
            }
            // The job data is JSON stored on the entry; the TypeToken subclass supplies the
            // List<JobData> element type to the decoder.
            List<JobData> jobDataTypes = MarshalUtils.fromJsonType(jobEntry.getJobData(),
                    new UploadStateJobDataType(this).getType());
            DataContext dataContext = new DataContext();
            dataContext.setDeviceId(jobEntry.getDeviceName());
            dataContext.setSessionId(jobEntry.getSessionId());
            dataContext.setMediaManager(ApplicationInstance.getInstance().getMediaManager());
            mediaManager = dataContext.getMediaManager();
            ApplicationInstance.getInstance().getJobDbHelper(context);
            JobDetailsDbHelper jobDetailsDbHelper = ApplicationInstance.getInstance().getJobDetailsDbHelper(context);
            // Starts from the entry's current size, so the total adds to what earlier steps
            // already recorded.
            long jobOverallTxSize = jobEntry.getCurrentSize();
            ErrorCode errorCode = null;
            ApplicationModel model;
            for (JobData jobData : jobDataTypes) {
                dataContext.setAppmodel(jobData.getAppmodel());
                JobEntryDetail jobModelDetail = jobDetailsDbHelper.findByJobAndModel(jobEntry.getId(), jobData.getAppmodel());
                // Skips models with no detail row, models already finished, for example when a job
                // resumes, and models whose data was unavailable; none of them adds to the size.
                if (jobModelDetail == null || jobModelDetail.getState() == JobEntry.State.FINISH ||
                        jobModelDetail.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
                    continue;
                }
                dataContext.setJobEntryDetail(jobModelDetail);
                model = ApplicationInstance.getModelFactory().getModel(jobData.getAppmodel());
                errorCode = model.getCurrentErrorCode(dataContext);
                // Only IN_PROGRESS leads to an upload; any other code throws, ending the loop, and
                // models already uploaded keep their FINISH state.
                if (errorCode == ErrorCode.IN_PROGRESS) {
                    model.upload(dataContext, jobData.getFilters(), listener);
                    jobModelDetail.setErrorCode(ErrorCode.SUCCESS);
                    jobModelDetail.setState(JobEntry.State.FINISH);
                    listener.onChange(jobModelDetail);
                    // Example: a running total of 1,000 and a model size of 400 give 1,400, which
                    // is written to the entry at once.
                    jobOverallTxSize = jobOverallTxSize + jobModelDetail.getCurrentSize();
                    jobEntry.setCurrentSize(jobOverallTxSize);
                } else {
                    //If there is a failure on Collecting model Data
                    throw new TruBackupException(errorCode);
                }
            }
            // The job's current state switches to FINISH before the entry is updated and the
            // listener is told.
            backupJob.setCurrentState(backupJob.getState(JobEntry.State.FINISH));
            jobEntry.setState(JobEntry.State.FINISH);
            listener.onChange(jobEntry);
        } catch(AppModelException ame) {
            // Keeps the model's error code so callers see why the upload failed.
            throw new TruBackupException(ame.getMessage(), ame.getErrorCode(), ame);
        } catch(MediaException me) {
            throw new TruBackupException(me.getMessage(), me.getErrorCode(), me);
        }
    }

    /**
     * Never throws: failures, including a failed media cancel, are only logged.
     */
    @Override
    public void cancel() {
        try {
            // The current state becomes CANCEL before the entry is changed and the listener is
            // told.
            backupJob.setCurrentState(backupJob.getState(JobEntry.State.CANCEL));
            JobEntry jobEntry = backupJob.getJobEntry();
            jobEntry.setStatus(JobEntry.Status.CANCELLING);
            jobEntry.setState(JobEntry.State.CANCEL);
            jobEntry.setErrorCode(ErrorCode.USER_CANCEL);
            listener.onChange(jobEntry);
            // Only a transfer started by upload can be cancelled; before that there is no media
            // manager.
            if (mediaManager != null) {
                try {
                    mediaManager.cancelTransfer();
                } catch (MediaException me) {
                    throw new TruBackupException(me.getMessage(), me.getErrorCode(), me);
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException(backupJob.getContext(), Level.WARNING, e);
        }
    }

    @Override
    public JobEntry.State getStatus() {
        // Reports UPLOAD as this state's status.
        return JobEntry.State.UPLOAD;
    }
}
