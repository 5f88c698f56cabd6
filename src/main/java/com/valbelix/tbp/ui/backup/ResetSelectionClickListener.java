/*
 * Click handler that clears the data-selection list's selection through the static resetSelection,
 * whatever view was clicked.
 */
package com.valbelix.tbp.ui.backup;

import android.view.View;

class ResetSelectionClickListener implements View.OnClickListener
{
  final BackupDataSelectionFragment owner;

  ResetSelectionClickListener(BackupDataSelectionFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View arg0)
  {
    BackupDataSelectionListFragment.resetSelection();
  }

}
