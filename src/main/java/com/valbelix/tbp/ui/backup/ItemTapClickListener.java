/*
 * Row tap handler: it parses the row position from the tapped view's tag, logs it under the list
 * fragment's tag and opens that row through openItemDetail.
 */
package com.valbelix.tbp.ui.backup;

import android.util.Log;
import android.view.View;

class ItemTapClickListener implements View.OnClickListener
{
  final BackupListFragment owner;

  ItemTapClickListener(BackupListFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View view)
  {
    // Not inside a try, so a missing or non-numeric tag throws out of onClick.
    int position = Integer.parseInt(view.getTag().toString());

    Log.d(BackupListFragment.TAG, "tapped item->" + position);

    owner.openItemDetail(position);
  }

}
