/*
 * Fetches the Google Drive account's media info off the UI thread and reports it through the
 * errorState of the GDriveConfig passed in, calling showErrorDetails to refresh the screen at each
 * stage. onPreExecute resets the state to a pending status. doInBackground asks the media manager
 * for the info and hands it to onProgressUpdate, which finishes setup with the account name and
 * writes a usage line. onPostExecute overwrites the state only for a failure code. A
 * MediaException is stored in errorState and logged, and its code becomes the task result.
 */
package com.valbelix.tbp.media.gdrive;

import android.os.AsyncTask;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

class GDriveInfoTask extends AsyncTask<Void, MediaInfo, ErrorCode> {
    final GDriveConfig gdriveConfig;

    GDriveInfoTask(GDriveConfig GDriveConfig) {
        gdriveConfig = GDriveConfig;
    }

    @Override
    protected void onPreExecute() {
        // Clearing detail and exception here keeps a previous run's failure from showing while the
        // new query runs.
        gdriveConfig.errorState.summary = gdriveConfig.getString(R.string.str_google_drive_account_status);
        gdriveConfig.errorState.detail = "";
        gdriveConfig.errorState.exception = null;
        gdriveConfig.showErrorDetails();
    }

    @Override
    protected ErrorCode doInBackground(Void... progress) {
        ErrorCode ec = ErrorCode.SUCCESS;
        try {
            MediaInfo mediaInfo = gdriveConfig.mediaManager.getMediaInfo();
            // publishProgress moves the info to the UI thread, where onProgressUpdate reads it.
            // The exception field below is the one errorState write made from the background
            // thread.
            publishProgress(mediaInfo);
        } catch (MediaException e) {
            gdriveConfig.errorState.exception = e;
            LoggerUtil.logException(gdriveConfig.getApplicationContext(), Level.WARNING, e);
            ec = e.getErrorCode();
        }
        return ec;
    }

    @Override
    protected void onProgressUpdate(MediaInfo... progress) {
        super.onProgressUpdate(progress);
        if (progress != null && progress.length != 0) {
            MediaInfo mediaInfo = progress[0];
            gdriveConfig.errorState.summary = mediaInfo.getAccountName();
            gdriveConfig.mediaManager.finishSetup(mediaInfo.getAccountName());

            // Example: a total of 100 GB with 25 GB free gives 75 GB used, a ratio of 0.75 and
            // "75%". The int cast truncates, so a ratio of 0.759 also shows as 75%.
            long usedSpace = mediaInfo.getTotalSpace() - mediaInfo.getFreeSpace();

            String used = ApplicationUtils.formatFileSize(usedSpace);
            String total = ApplicationUtils.formatFileSize(mediaInfo.getTotalSpace());
            double percentUsage = (usedSpace * 1.0) / mediaInfo.getTotalSpace();
            String usage = String.valueOf((int) (percentUsage * 100)) + "%";
            gdriveConfig.errorState.detail = String.format("%s used of %s (%s)", used, total, usage);
            gdriveConfig.errorState.errorCode = ErrorCode.SUCCESS;
            gdriveConfig.showErrorDetails();
        }
    }

    @Override
    protected void onPostExecute(ErrorCode errorCode) {
        reportError(errorCode);
    }

    protected void reportError(ErrorCode errorCode) {
        // UNKNOWN_ERROR is treated like SUCCESS and leaves errorState as it was, so the summary
        // set in onPreExecute or onProgressUpdate stays on screen.
        if (errorCode != ErrorCode.SUCCESS && errorCode != ErrorCode.UNKNOWN_ERROR) {
            gdriveConfig.errorState.summary = ApplicationUtils.getErrorTitle(gdriveConfig.getApplicationContext(), errorCode);
            gdriveConfig.errorState.detail = ApplicationUtils.getErrorMessage(gdriveConfig.getApplicationContext(), errorCode);
            gdriveConfig.errorState.errorCode = errorCode;
            gdriveConfig.showErrorDetails();
        }
    }
}
