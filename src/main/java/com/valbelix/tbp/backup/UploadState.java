/*
 * Replays the session's queued file operations through the media manager, in the order the queue
 * returns them. Each row is deleted only after its operation succeeds, so a later run starts from
 * what remains. Progress starts from the entry's stored current size, grows by each source file's
 * length and is reported after every operation. When the queue is exhausted, the job moves to
 * FINISH.
 */
package com.valbelix.tbp.backup;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.FileOperationDbHelper;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.FileOperation;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.Listener;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManager;

import java.io.File;
import java.util.List;

public class UploadState extends AbstractJobState {
	
	private static final String TAG = UploadState.class.getSimpleName();

	private BackupJob job;

	private MediaManager mediaManager;
	
	private Listener listener;

	public UploadState(BackupJob job) {
		super(job);
		this.job = job;
	}

	@Override	
	public void upload() throws TruBackupException {
		
		listener = job.getListener();
		
		JobEntry entry = job.getEntry();

		try {
			mediaManager = ApplicationInstance.getInstance().getMediaManager();

			FileOperationDbHelper fileOperationDbHelper = null;
			try {
				fileOperationDbHelper = new FileOperationDbHelper(ApplicationInstance.getInstance().getContext(), entry.getSessionId());

				List<FileOperation> fileOperations = fileOperationDbHelper.getAll();

				// Starting from the stored size keeps progress continuous when a run resumes after
				// some operations were already done and removed.
				long currentSize = entry.getCurrentSize();

				// Replay the queued operations, removing each one once done
				for (FileOperation fileOperation : fileOperations) {

					// Checked before each operation. Returning leaves the unprocessed rows in the
					// database and does not change the state to FINISH.
					if (job.getCurrentState().getStatus() == State.CANCEL) {
						return;
					}

					// The new size is written to the entry only after the operation succeeds, so a
					// failed upload does not advance the reported progress.
					currentSize += new File(fileOperation.getSource()).length();

					switch (fileOperation.getOperation()) {
					case CREATE_FOLDER:
						mediaManager.createFolder(fileOperation.getSource());
						break;

					case MOVE:
						// A local file moved to the media: upload it, then drop the local copy.
						mediaManager.upload(fileOperation.getSource(), fileOperation.getDestination());
						new File(fileOperation.getSource()).delete();
						break;

					case COPY:
						mediaManager.upload(fileOperation.getSource(), fileOperation.getDestination());
						break;

					// An unknown operation aborts the upload and its row is kept.
					default:
						throw new TruBackupException("Unsupported file operation",
								ErrorCode.UNSUPPORTED_FILE_OPERATION);
					}

					// Deleting after the upload means that if the run stops between the two steps,
					// that operation is uploaded again on resume.
					fileOperationDbHelper.delete(fileOperation.getId());

					entry.setCurrentSize(currentSize);
					listener.onChange(entry);
				}

				job.setCurrentState(job.findState(State.FINISH));
				
				entry.setState(State.FINISH);
				listener.onChange(entry);
			} finally {
				if (fileOperationDbHelper != null) {
					fileOperationDbHelper.close();
				}
			}
		} catch (MediaException e) {
			throw new TruBackupException(e.getErrorCode(), e);
		}
	}
	
	@Override
	public void cancel() {
		
		job.setCurrentState(job.findState(State.CANCEL));
		
		JobEntry entry = job.getEntry();
		entry.setState(State.CANCEL);
		listener.onChange(entry);
	}

	@Override
	public State getStatus() {
		return State.UPLOAD;
	}
}
