/*
 * Loader for the data-selection list: loadInBackground delegates to loadItems, which returns
 * whatever rows the owning BackupDataSelectionListFragment builds.
 */
package com.valbelix.tbp.ui.backup;

import android.content.Context;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.customlist.WrappedAsyncTaskLoader;

import java.util.List;

class BackupDataSelectionLoader extends WrappedAsyncTaskLoader
{
  final BackupDataSelectionListFragment owner;

  BackupDataSelectionLoader(BackupDataSelectionListFragment owner, Context context)
  {
    super(context);
    this.owner = owner;
  }

  public List<ListItem> loadItems()
  {
    return owner.buildListItems();
  }

  @Override public Object loadInBackground()
  {
    // Declared as Object to match the base loader's override, so whoever receives the result must
    // cast it back to a list of rows.
    return this.loadItems();
  }

}
