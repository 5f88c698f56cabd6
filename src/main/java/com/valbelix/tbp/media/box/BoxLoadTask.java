/*
 * Background task that loads Box account storage figures into the shared status of a BoxConfig
 * screen and asks that screen to redraw. The background step calls getMediaInfo on the config's
 * media manager and publishes the result. The progress callback turns that result into the account
 * name and a usage line. The post-execute callback may replace it with an error title and message.
 * A caught MediaException is stored on the status, and its error code becomes the task's result.
 */
package com.valbelix.tbp.media.box;

import android.os.AsyncTask;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.util.ApplicationUtils;

class BoxLoadTask extends AsyncTask<Void, MediaInfo, ErrorCode> {
    final BoxConfig config;

    BoxLoadTask(BoxConfig boxConfig) {
        this.config = boxConfig;
    }

    @Override
    protected ErrorCode doInBackground(Void... voidArr) {
        return fetchQuota(voidArr);
    }

    @Override
    protected void onPostExecute(ErrorCode errorCode) {
        showError(errorCode);
    }

    @Override
    protected void onProgressUpdate(MediaInfo... mediaInfoArr) {
        updateProgress(mediaInfoArr);
    }

    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the screen shows this title while the
        // quota loads.
        this.config.status.title = this.config.getString(R.string.status_initializing);
        this.config.status.message = "";
        this.config.updateErrorView();
    }

    /**
     * Returns SUCCESS once the info is published. On MediaException it stores the exception on the
     * status and returns its code, which onPostExecute passes to showError.
     */
    protected ErrorCode fetchQuota(Void... voidArr) {
        ErrorCode errorCode = ErrorCode.SUCCESS;
        try {
            publishProgress(this.config.mediaManager.getMediaInfo());
            return errorCode;
        } catch (MediaException e) {
            this.config.status.exception = e;
            return e.getErrorCode();
        }
    }

    protected void updateProgress(MediaInfo... mediaInfoArr) {
        super.onProgressUpdate(mediaInfoArr);
        // A null or empty array leaves the status untouched, and only the first element is read.
        if (mediaInfoArr != null && mediaInfoArr.length != 0) {
            MediaInfo mediaInfo = mediaInfoArr[0];
            this.config.status.title = mediaInfo.getAccountName();
            // Total minus free, e.g. total 10 and free 4 gives 6 and 60%. The cast truncates, so 2
            // of 3 gives 66%. A zero total yields NaN or infinity, which the cast turns into 0 or
            // an extreme int without throwing.
            long quotaUsed = mediaInfo.getTotalSpace() - mediaInfo.getFreeSpace();
            String spaceUsed = ApplicationUtils.formatFileSize(quotaUsed);
            String quotaTotal = ApplicationUtils.formatFileSize(mediaInfo.getTotalSpace());
            this.config.status.message = String.format("%s used of %s (%s)", new Object[]{spaceUsed, quotaTotal, new StringBuilder(String.valueOf((int) (100.0d * ((1.0d * quotaUsed) / mediaInfo.getTotalSpace())))).append("%").toString()});
            this.config.status.errorCode = ErrorCode.SUCCESS;
            this.config.updateErrorView();
        }
    }

    protected void showError(ErrorCode errorCode) {
        // SUCCESS and UNKNOWN_ERROR both leave the status as it is, so an unknown failure keeps
        // the initializing title from onPreExecute unless progress was already published.
        if (!(errorCode == ErrorCode.SUCCESS || errorCode == ErrorCode.UNKNOWN_ERROR)) {
            this.config.status.title = ApplicationUtils.getErrorTitle(this.config.getApplicationContext(), errorCode);
            this.config.status.message = ApplicationUtils.getErrorMessage(this.config.getApplicationContext(), errorCode);
            this.config.status.errorCode = errorCode;
            this.config.updateErrorView();
        }
    }
}
