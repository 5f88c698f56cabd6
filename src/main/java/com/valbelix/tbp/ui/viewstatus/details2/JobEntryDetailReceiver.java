/*
 * Receives local broadcasts that carry a JSON-encoded JobEntryDetail under "job_data". Each
 * decoded detail goes to the list fragment's updateItem so that one row can be refreshed.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.util.MarshalUtils;

class JobEntryDetailReceiver extends BroadcastReceiver {

    final ViewStatusDetailsListFragment fragment;

    JobEntryDetailReceiver(ViewStatusDetailsListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        String data = intent.getStringExtra("job_data");
        // A missing or empty payload is ignored before any decoding is tried.
        if (data == null || data.length() == 0) {
            return;
        }

        JobEntryDetail entry = MarshalUtils.fromJson(data, JobEntryDetail.class);
        // When decoding yields null, no row is touched.
        if(entry != null) {
            fragment.updateItem(entry);
        }
    }
}
