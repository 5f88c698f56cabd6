/*
 * Shows a short toast when a job-detail row marked DATA_UNAVAILABLE is clicked. The toast text
 * depends on the type of the fragment's job.
 */
package com.valbelix.tbp.ui.viewstatus.details2;

import android.view.View;
import android.widget.Toast;

import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.ui.customlist.JobStatusDetailsViewHolder;

class DataUnavailableClickListener implements View.OnClickListener {

    final ViewStatusDetailsListFragment fragment;

    DataUnavailableClickListener(ViewStatusDetailsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be the row's view holder, and its description carries the ErrorCode
        // name that buildListItems stored.
        JobStatusDetailsViewHolder holder = (JobStatusDetailsViewHolder)v.getTag();
        // valueOf throws if the description is not the exact name of an ErrorCode constant.
        ErrorCode errorCode = ErrorCode.valueOf(holder.description);
        if(errorCode != ErrorCode.DATA_UNAVAILABLE) {
            return;
        }
        int messageId = 0;
        // Backup types get the local-content message and RESTORE gets the recovery message; any
        // other type leaves messageId at 0.
        switch(fragment.jobEntry.getType()) {
            case BACKUP:
            case INCREMENTAL_BACKUP:
                messageId = R.string.message_unavailable_local_content;
                break;
            case RESTORE:
                messageId = R.string.message_unavailable_recovery_content;
                break;
            default:
                break;
        }
        // Uses the static context that the list fragment stores in onActivityCreated.
        Toast.makeText(ViewStatusDetailsListFragment.context, messageId, Toast.LENGTH_SHORT).show();
    }
}
