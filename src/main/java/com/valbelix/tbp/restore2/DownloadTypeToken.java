/*
 * Supplies Gson with the generic List<JobData> type, so DownloadState can parse the entry's job
 * data.
 */
package com.valbelix.tbp.restore2;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

class DownloadTypeToken
    extends TypeToken<List<JobData>>
{
    final DownloadState downloadState;

    DownloadTypeToken(DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
