/*
 * Loads media account and space details off the UI thread and writes them into a
 * DialogMediaSpacePreference. The background step asks the application instance for its media
 * manager and publishes one MediaInfo. The UI thread turns that into a text message. Afterwards
 * any non-success error code replaces the text with an error message.
 */
package com.valbelix.tbp.ui.settings;

import android.os.AsyncTask;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.media.MediaManager;
import com.valbelix.tbp.util.ApplicationUtils;

class MediaSpaceLoadTask extends AsyncTask<Void, MediaInfo, ErrorCode>
{
	final DialogMediaSpacePreference preference;

	MediaSpaceLoadTask(DialogMediaSpacePreference preference)
	{
		this.preference = preference;
	}

	@Override
	protected void onPreExecute()
	{
		preference.setMessage("Media Info", "Loading...");
	}

	@Override
	protected ErrorCode doInBackground(Void... params)
	{
		return fetchMediaInfo(params);
	}

	protected ErrorCode fetchMediaInfo(Void... params)
	{
		ErrorCode errorCode = ErrorCode.SUCCESS;

		try
		{
			MediaManager mediaManager = ApplicationInstance.getInstance().getMediaManager();
			// With no media manager, throwing MEDIA_UNCONFIGURED reuses the catch below, so that
			// case also ends as an error code.
			if (mediaManager == null)
			{
				throw new MediaException(ErrorCode.MEDIA_UNCONFIGURED, null);
			}
			// Sends the info to onProgressUpdate on the UI thread; the method still returns
			// SUCCESS.
			publishProgress(mediaManager.getMediaInfo());
		}
		catch (MediaException me)
		{
			errorCode = me.getErrorCode();
		}
		return errorCode;
	}

	@Override
	protected void onProgressUpdate(MediaInfo... mediaInfo)
	{
		showMediaInfo(mediaInfo);
	};

	protected void showMediaInfo(MediaInfo... mediaInfo)
	{
		super.onProgressUpdate(mediaInfo);
		if (mediaInfo.length == 0)
		{
			return;
		}

		MediaInfo info = mediaInfo[0];

		// Used space is total minus free, e.g. 16 GB total and 6 GB free show 10 GB used.
		String usedSpace = ApplicationUtils.formatFileSize(info.getTotalSpace() - info.getFreeSpace());
		String totalSpace = ApplicationUtils.formatFileSize(info.getTotalSpace());

		String message = String.format("Media: %s\nName: %s\nUsed: %s\nTotal: %s",
		        info.getAccountEmail(), info.getAccountName(), usedSpace, totalSpace);

		preference.setMessage("Media Info", message);
	}

	@Override
	protected void onPostExecute(ErrorCode errorCode)
	{
		showError(errorCode);
	}

	protected void showError(ErrorCode errorCode)
	{
		// On SUCCESS the media text already shown stays; any other code overwrites it with the
		// error message.
		if (errorCode != ErrorCode.SUCCESS)
		{
			String title = ApplicationUtils.getErrorTitle(preference.context,
			        errorCode);

			String message = ApplicationUtils.getErrorMessage(preference.context, errorCode);

			preference.setMessage(title, message);
		}
	}

}
