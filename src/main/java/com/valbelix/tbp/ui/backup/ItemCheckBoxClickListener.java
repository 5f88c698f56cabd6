/*
 * Checkbox handler for backup list rows: it reads the row position from the view's tag and copies
 * the checkbox state into that row's selection. It then refreshes the selection state in
 * BackupFragment and lets onItemChecked update the shared category entry and reload the list.
 */
package com.valbelix.tbp.ui.backup;

import android.view.View;
import android.widget.CheckBox;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

class ItemCheckBoxClickListener implements View.OnClickListener
{
  final BackupListFragment owner;

  ItemCheckBoxClickListener(BackupListFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View view)
  {
    try
    {
      if (BackupListFragment.adapter != null && BackupListFragment.adapter.getCount() != 0)
      {
        CheckBox checkBox = (CheckBox)view;
        // The tag must hold the row position as a decimal string; a missing or non-numeric tag
        // throws, and the exception is logged with no change made.
        int position = Integer.parseInt(view.getTag().toString());
        ListItem listItem = (ListItem)BackupListFragment.adapter.getItem(position);

        if (checkBox.isChecked())
        {
          listItem.setSelected(true);
        }
        else
        {
          listItem.setSelected(false);
        }

        // Selection state is pushed before onItemChecked restarts the loader, so it reflects the
        // adapter rows as just changed.
        BackupFragment.updateSelectionState(BackupListFragment.instance.hasSelection());

        BackupListFragment.instance.onItemChecked(listItem.isSelected(), position);
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(BackupListFragment.context, Level.SEVERE, e);
    }
  }

}
