/*
 * Contract for one data category's model: the four job methods take a DataContext and scan
 * parameters and report progress through a JobEntry.Listener, failing with AppModelException.
 * backup and restore(DataInstance, ...) work directly on a DataInstance and its parameters and
 * fail with TruBackupException.
 */
package com.valbelix.tbp.appmodel;

import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.exception.TruBackupException;

import java.util.Map;

public interface ApplicationModel {

	public void collect(DataContext context, Map<String, String> scanParams, JobEntry.Listener listener) throws AppModelException;
	
	public void collectRestore(DataContext context, Map<String, String> scanParams, JobEntry.Listener listener) throws AppModelException;
		
	public void upload(DataContext context, Map<String, String> scanParams, JobEntry.Listener listener) throws AppModelException;

	public void restore(DataContext context, Map<String, String> scanParams, JobEntry.Listener listener) throws AppModelException;

	/**
	 * BaseApplicationModelImpl implements this from network conditions and the job's stored error
	 * code.
	 */
	public ErrorCode getCurrentErrorCode(DataContext context);	
	
	public DataInstance backup(Map<String, String> backupParams) throws TruBackupException;
	
	/**
	 * Overloads restore by parameter types; useRestoreFolder is a flag the implementation
	 * interprets.
	 */
	public void restore(DataInstance dataInstance, Map<String, String> restoreParams, boolean useRestoreFolder) throws TruBackupException;

}
