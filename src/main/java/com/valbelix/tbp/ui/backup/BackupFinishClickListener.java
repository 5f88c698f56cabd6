/*
 * Click handler that closes the activity hosting the owning backup fragment, whatever view was
 * clicked.
 */
package com.valbelix.tbp.ui.backup;

import android.view.View;

class BackupFinishClickListener implements View.OnClickListener
{
  final BackupFragment owner;

  BackupFinishClickListener(BackupFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View arg0)
  {
    owner.getActivity().finish();
  }

}
