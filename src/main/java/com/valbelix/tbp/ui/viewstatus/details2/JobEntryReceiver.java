/*
 * Receives local broadcasts that carry a JSON-encoded JobEntry under "job_data". When the entry is
 * the job that ViewStatusDetails currently shows, it redraws the container fragment through
 * updateDisplay.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.util.MarshalUtils;

class JobEntryReceiver extends BroadcastReceiver {

    final ViewStatusDetailsContainerFragment fragment;

    JobEntryReceiver(ViewStatusDetailsContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("job_data");
        // A missing or empty payload is dropped before any decoding.
        if (data == null || data.length() == 0) {
            return;
        }

        // Decoding can return null, and the null check on the next line guards for that before the
        // id comparison.
        JobEntry entry = MarshalUtils.fromJson(data, JobEntry.class);
        // Every job's events arrive here; only the shown job redraws the header.
        if (entry != null && entry.getId() == ViewStatusDetails.jobEntry.getId()) {
            fragment.updateDisplay(entry);
        }
    }
}
