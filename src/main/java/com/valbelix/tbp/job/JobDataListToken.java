/*
 * Captures the generic type List<JobData>, which Gson needs to deserialize the job's JSON data
 * list.
 */
package com.valbelix.tbp.job;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

class JobDataListToken extends TypeToken<List<JobData>> {

	final BackupTask backupTask;

	JobDataListToken(BackupTask backupTask) {
		super();
		this.backupTask = backupTask;
	}
}
