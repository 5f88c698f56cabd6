/*
 * List-dialog choice handler that opens a restore on the dashboard with a fresh Session's string
 * form and the chosen option.
 */
package com.valbelix.tbp.home;

import android.content.DialogInterface;

import com.valbelix.tbp.domain.Session;

class SessionChoiceListener implements DialogInterface.OnClickListener {
        final Dashboard dashboard;

        private final String[] options;

        SessionChoiceListener(Dashboard dashboard, String[] options) {
            this.dashboard = dashboard;
            this.options = options;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is used as an index into options, so it must fall within the array given at
            // construction.
            dashboard.openRestore(new Session().toString(), options[which]);
        }
    }
