/*
 * Cleans up a cancelled backup: finish drops the session's operation database, empties the temp
 * directory, releases the job id, deletes the session's remote folder and marks the entry
 * USER_CANCEL.
 */
package com.valbelix.tbp.backup;

import android.content.Context;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.ApplicationUtils;

import java.io.IOException;

public class CancelState extends AbstractJobState {
	
	private static final String TAG = CancelState.class.getSimpleName();

	private BackupJob job;

	public CancelState(BackupJob job) {
		super(job);
		this.job = job;
	}

	@Override	
	public void finish() throws TruBackupException {
		
		JobEntry entry = job.getEntry();

		Context context = ApplicationInstance.getInstance().getContext();
		context.deleteDatabase(entry.getSessionId());
		// A temp-directory failure is only logged, so the remaining cleanup still runs.
		try {
            ApplicationUtils.clearTempDirectory(context);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		ApplicationInstance.getInstance().clearJobId();
		
		// If the remote delete fails, the MediaException's error code is rethrown and USER_CANCEL
		// is never set. The local cleanup above has already happened by then.
		try {
			MediaManagerUtil.deleteFolder(entry.getSessionId(), entry.getDeviceName());
		} catch (MediaException e) {
			throw new TruBackupException(e.getErrorCode(), e);
		}
		
		entry.setErrorCode(ErrorCode.USER_CANCEL);
	}

	@Override
	public State getStatus() {
		return State.CANCEL;
	}
}
