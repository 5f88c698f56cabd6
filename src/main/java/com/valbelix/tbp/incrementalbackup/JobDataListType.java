/*
 * Gives Gson the full List<JobData> type to read job data JSON into, and carries a CollectState
 * along with it.
 */
package com.valbelix.tbp.incrementalbackup;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

/**
 * Subclassing TypeToken keeps the generic List<JobData> type for Gson.
 */
class JobDataListType extends TypeToken<List<JobData>> {
    final CollectState collectState;

    JobDataListType(CollectState collectState) {
        this.collectState = collectState;
    }
}
