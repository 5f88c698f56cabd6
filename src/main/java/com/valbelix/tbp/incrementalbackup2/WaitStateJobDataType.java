/*
 * Captures the generic type List<JobData> as a Gson TypeToken and keeps the wait state that
 * created it.
 */
package com.valbelix.tbp.incrementalbackup2;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

class WaitStateJobDataType extends TypeToken<List<JobData>> {
    final WaitState state;

    WaitStateJobDataType(WaitState state) {
        this.state = state;
    }
}
