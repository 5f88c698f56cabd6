/*
 * Supplies Gson with the generic List<JobData> type, so WaitState can parse job data.
 */
package com.valbelix.tbp.restore2;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

class WaitTypeToken
    extends TypeToken<List<JobData>>
{
    final WaitState waitState;

    WaitTypeToken(WaitState waitState) {
        this.waitState = waitState;
    }
}
