package com.valbelix.tbp.job;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

/**
 * This class provides a means to do reflection via generics so we can do
 * List<JobData>.
 * 
 */
class JobDataListType extends TypeToken<List<JobData>> {

	final RestoreTask owner;

	/**
	 * Subclassing TypeToken keeps the List<JobData> type argument available at runtime for Gson.
	 */
	JobDataListType(RestoreTask task) {
		this.owner = task;
	}
}
