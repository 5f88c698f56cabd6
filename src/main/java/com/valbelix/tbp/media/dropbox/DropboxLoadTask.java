/*
 * Background task that loads Dropbox account usage for a DropboxConfig screen. onPreExecute shows
 * an initializing title, and doInBackground calls getMediaInfo on the config's manager and
 * publishes the result. onProgressUpdate turns that result into the account name and a usage line.
 * onPostExecute replaces it with an error title and message for any code other than SUCCESS. The
 * task reads the config's manager without a null check, and onResume starts it only when the
 * manager is set.
 */
package com.valbelix.tbp.media.dropbox;

import android.os.AsyncTask;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.util.ApplicationUtils;

class DropboxLoadTask extends AsyncTask<Void, MediaInfo, ErrorCode> {
	final DropboxConfig config;
	
	DropboxLoadTask(DropboxConfig config) {
		this.config = config;
	}
	
	@Override
    protected void onPreExecute() {
		config.status.title = config.getString(R.string.status_initializing);
		config.status.message = "";
    	config.updateErrorView();
    }

	@Override
	protected ErrorCode doInBackground(Void... args) {
		// Stays SUCCESS when publishing works; a MediaException replaces it with that exception's
		// code, and the exception itself is not kept.
		ErrorCode errorCode = ErrorCode.SUCCESS;
		try {
			publishProgress(config.mediaManager.getMediaInfo());
		} catch (MediaException e) {
			errorCode = e.getErrorCode();
		}
		
		return errorCode;
	}
	
	@Override
	protected void onPostExecute(ErrorCode errorCode) {
		this.showError(errorCode);
	}
	
	@Override
	protected void onProgressUpdate(MediaInfo... progress) {
		this.updateProgress(progress);
	}
	
	protected void updateProgress(MediaInfo... progress) {
		super.onProgressUpdate(progress);
		
		// An empty array leaves the initializing status from onPreExecute in place.
		if(progress.length == 0)
			return;
		
		MediaInfo mediaInfo = progress[0];
		
		config.status.title = mediaInfo.getAccountName();
		// Total minus free, e.g. total 8 and free 2 gives 6 and 75%; the cast truncates rather
		// than rounds.
		long quotaUsed = mediaInfo.getTotalSpace() - mediaInfo.getFreeSpace();
		String spaceUsed = ApplicationUtils.formatFileSize(quotaUsed);
		String quotaTotal = ApplicationUtils.formatFileSize(mediaInfo.getTotalSpace());
		String percentage = (int)(100 * ((quotaUsed * 1.0) / mediaInfo.getTotalSpace())) + "%";
		
		config.status.message = String.format("%s used of %s (%s)", spaceUsed, quotaTotal, percentage);
		config.status.errorCode = ErrorCode.SUCCESS;
		config.updateErrorView();
	}
	
	protected void showError(ErrorCode errorCode) {
		// Unlike the Box task, UNKNOWN_ERROR is shown as well; only SUCCESS leaves the usage line
		// in place.
		if(errorCode != ErrorCode.SUCCESS) {
			config.status.title = ApplicationUtils.getErrorTitle(config.getApplicationContext(), errorCode);
			config.status.message = ApplicationUtils.getErrorMessage(config.getApplicationContext(), errorCode);
			config.status.errorCode = errorCode;
			config.updateErrorView();
		}
	}
}
