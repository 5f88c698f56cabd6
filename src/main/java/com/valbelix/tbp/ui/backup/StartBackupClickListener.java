/*
 * Click handler that starts the backup flow through BackupListFragment.startBackup, which needs
 * that fragment's instance already set.
 */
package com.valbelix.tbp.ui.backup;

import android.view.View;

class StartBackupClickListener implements View.OnClickListener
{
  final BackupFragment owner;

  StartBackupClickListener(BackupFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View arg0)
  {
    BackupListFragment.startBackup();
  }

}
