/*
 * Captures the generic type List<JobData> as a Gson TypeToken and keeps the upload state that
 * created it.
 */
package com.valbelix.tbp.incrementalbackup2;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

class UploadStateJobDataType extends TypeToken<List<JobData>> {
    final UploadState state;

    UploadStateJobDataType(UploadState state) {
        this.state = state;
    }
}
