/*
 * Gives Gson the full generic type List<JobData>, so JSON job data can be parsed into a typed
 * list.
 */
package com.valbelix.tbp.restore;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

class CollectTypeToken
    extends TypeToken<List<JobData>>
{
    final CollectState collectState;

    CollectTypeToken(CollectState collectState) {
        this.collectState = collectState;
    }
}
