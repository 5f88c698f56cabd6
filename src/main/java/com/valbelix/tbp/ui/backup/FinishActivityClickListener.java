/*
 * Click handler that closes the activity hosting the owning data-selection fragment, whatever view
 * was clicked.
 */
package com.valbelix.tbp.ui.backup;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener
{
  final BackupDataSelectionFragment owner;

  FinishActivityClickListener(BackupDataSelectionFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View v)
  {
    owner.getActivity().finish();
  }

}
