/*
 * Positive-button handler for the default SMS warning: it closes the dialog first, then asks the
 * owning list fragment to schedule the backup.
 */
package com.valbelix.tbp.ui.backup;

import android.content.DialogInterface;

class BackupConfirmListener implements DialogInterface.OnClickListener
{
  final BackupListFragment owner;

  BackupConfirmListener(BackupListFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    owner.scheduleBackup();
  }

}
