/*
 * Callback for job events, carrying a job id, a JobEntry.Type and any number of Integer values.
 */
package com.valbelix.tbp.appmodel;

import com.valbelix.tbp.domain.JobEntry;

public interface ApplicationModelListener {
	
	public void onJobEvent(String id, JobEntry.Type type, Integer... data);

}
