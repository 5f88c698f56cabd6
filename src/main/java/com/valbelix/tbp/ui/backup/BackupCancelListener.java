/*
 * Dialog button handler that clears the activity-wide backup-started flag when the user declines
 * the default SMS warning.
 */
package com.valbelix.tbp.ui.backup;

import android.content.DialogInterface;

class BackupCancelListener implements DialogInterface.OnClickListener
{
  final BackupListFragment owner;

  BackupCancelListener(BackupListFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which)
  {
    Backup.setBackupStarted(false);
  }

}
