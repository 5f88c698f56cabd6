/*
 * Search box listener: each change to the query text goes to the owner's filter, while submitting
 * the query only shows a short toast echoing it.
 */
package com.valbelix.tbp.ui.backup;

import android.support.v4.widget.SearchViewCompat;
import android.widget.Toast;

class BackupDataSelectionQueryListener extends SearchViewCompat.OnQueryTextListenerCompat
{
  final BackupDataSelection owner;

  BackupDataSelectionQueryListener(BackupDataSelection owner)
  {
    this.owner = owner;
  }

  @Override public boolean onQueryTextChange(String query)
  {
    owner.applyFilter(query);

    // Returning true tells the search view that this listener handled the change.
    return true;
  }

  @Override public boolean onQueryTextSubmit(String query)
  {
    Toast.makeText(owner.getApplicationContext(), "query submit->" + query, Toast.LENGTH_SHORT).show();

    return true;
  }

}
