/*
 * Builds the upload queue for a backup session. It decodes the entry's JSON job data into JobData
 * items. For each item, the named model backs up its data and each resulting entry is recorded in
 * the check-file database. Entries that have a local file get a COPY operation queued in a
 * database named by the session id. Each model's data resource and check file are then queued as
 * MOVE operations. When every model is done, the total byte count is stored and the job is moved
 * to UPLOAD.
 */
package com.valbelix.tbp.backup;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.FileOperationDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.FileOperation.DestinationTarget;
import com.valbelix.tbp.domain.FileOperation.Operation;
import com.valbelix.tbp.domain.JobData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntry.Listener;
import com.valbelix.tbp.domain.JobEntry.State;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.job.AbstractJobState;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class CollectState extends AbstractJobState {
	
	private static final String TAG = CollectState.class.getSimpleName();

	private BackupJob job;
	
	private Listener listener;

	public CollectState(BackupJob job) {
		super(job);
		this.job = job;
	}

	@Override
	public void collect() throws TruBackupException {
		
		listener = job.getListener();
		
		JobEntry entry = job.getEntry();
		// The TypeToken subclass carries the generic type List<JobData>, which a plain class
		// literal cannot express.
		Type type = new JobDataListType(this).getType();
		List<JobData> jobDatas = MarshalUtils.fromJsonType(
				entry.getJobData(), type);

		DataContext dataContext = new DataContext();
		dataContext.setDeviceId(entry.getDeviceName());
		dataContext.setSessionId(entry.getSessionId());
		
		FileOperationDbHelper fileOperationDbHelper = null;

		try {
			
			Context context = ApplicationInstance.getInstance().getContext();
			
			// Start with an empty operation queue for this session
			context.deleteDatabase(entry.getSessionId());

			// Opened after the delete above, so operations left from an earlier attempt at this
			// session are not replayed.
			fileOperationDbHelper = new FileOperationDbHelper(ApplicationInstance.getInstance().getContext(), entry.getSessionId());
			
			long totalSize = 0;
			for (JobData jobData : jobDatas) {
				
				DataInstance dataInstance = ApplicationInstance.getModelFactory().getModel(jobData.getAppmodel())
						.backup(jobData.getFilters());

				dataContext.setAppmodel(jobData.getAppmodel());

				List<Entry> entries = dataInstance.getEntries();
		
				String checkFilePath = ApplicationUtils.getCheckFilePath(context);
				EntryDbHelper entryDbHelper = new EntryDbHelper(ApplicationInstance.getInstance().getContext(), checkFilePath);
				
				String localPath, remotePath;
				for (Entry dataEntry : entries) {
					
					localPath = dataEntry.getUri();
					// Entries with a null or empty uri are still written to the check file, but
					// nothing is queued for them and no size is added.
					if (localPath != null && localPath.length() > 0) {

						// Queue a copy of the local file and point the entry at its remote location
						remotePath = new StringBuilder(String.valueOf(MediaManagerUtil
								.getFilesPath(dataContext)))
								.append(dataEntry.getMd5())
								.toString();					

						// The remote name is the files path followed by the entry's md5, so two
						// entries with the same md5 map to the same remote file.
						fileOperationDbHelper.insert(Operation.COPY, localPath, remotePath, DestinationTarget.REMOTE);

						// The uri is rewritten before the insert below, so the check file records
						// the remote path, not the local one.
						dataEntry.setUri(remotePath);

						// This and the two additions below sum the length of every queued source.
						// UploadState adds the same lengths to currentSize as it works through the
						// queue.
						totalSize += new File(localPath).length();
					}						
		
					entryDbHelper.insert(dataEntry);
				}
				// Closed for each model before the check file itself is queued for a move.
				entryDbHelper.close();
	
				remotePath = new StringBuilder(String.valueOf(MediaManagerUtil.getSessionPath(dataContext)))
					.append("data.tbp").toString();
				fileOperationDbHelper.insert(Operation.MOVE, dataInstance.getResource(), remotePath, DestinationTarget.REMOTE);
	
				remotePath = new StringBuilder(String.valueOf(MediaManagerUtil.getSessionPath(dataContext)))
					.append("entry.tbp").toString();
				fileOperationDbHelper.insert(Operation.MOVE, checkFilePath, remotePath, DestinationTarget.REMOTE);
				
				// Cancel is only checked after a whole model has been queued. Returning skips the
				// UPLOAD transition, the total size and the notification, while finally still
				// closes the queue.
				if (job.getCurrentState().getStatus() == State.CANCEL) {					
					return;
				}
	
				totalSize += new File(dataInstance.getResource()).length();
				totalSize += new File(checkFilePath).length();
			}
			
			// Switching currentState here is what makes BackupJob.run's next call reach
			// UploadState.upload.
			job.setCurrentState(job.findState(State.UPLOAD));

			entry.setTotalSize(totalSize);			
			entry.setState(State.UPLOAD);
			listener.onChange(entry);
		} finally {
			// Runs on normal completion, on the cancel return and on any exception.
			if (fileOperationDbHelper != null) {				
				fileOperationDbHelper.close();
			}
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
		return State.COLLECT;
	}
}
