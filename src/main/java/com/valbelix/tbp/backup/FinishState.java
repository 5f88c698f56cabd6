/*
 * Cleans up a backup that completed: it deletes the session's operation database, empties the temp
 * directory and releases the job id.
 */
package com.valbelix.tbp.backup;

import android.content.Context;
import android.util.Log;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.util.ApplicationUtils;

import java.io.IOException;

public class FinishState extends AbstractJobState {
	
	private static final String TAG = FinishState.class.getSimpleName();

	private BackupJob job;

	public FinishState(BackupJob job) {
		super(job);
		this.job = job;
	}

	@Override
	public void finish() {
		
		JobEntry entry = job.getEntry();
		
		Context context = ApplicationInstance.getInstance().getContext();
		// Unlike cancel, this leaves the remote session folder and the entry's error code
		// unchanged.
		context.deleteDatabase(entry.getSessionId());
		try {
            ApplicationUtils.clearTempDirectory(context);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		ApplicationInstance.getInstance().clearJobId();
	}

	@Override
	public State getStatus() {
		return State.FINISH;
	}
}
