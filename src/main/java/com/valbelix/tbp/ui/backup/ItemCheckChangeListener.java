/*
 * Checkbox handler for the data-selection list: it copies the checkbox state into the row at the
 * tagged position and pushes that list's selection state to BackupDataSelectionFragment, without
 * any reload.
 */
package com.valbelix.tbp.ui.backup;

import android.view.View;
import android.widget.CheckBox;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

class ItemCheckChangeListener implements View.OnClickListener
{
  final BackupDataSelectionListFragment owner;

  ItemCheckChangeListener(BackupDataSelectionListFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View view)
  {
    CheckBox checkBox = (CheckBox)view;
    // Cast and parse sit outside the try, so a view that is not a CheckBox or a missing or
    // non-numeric tag throws out of onClick instead of being logged.
    int position = Integer.parseInt(view.getTag().toString());

    try
    {
      if (BackupDataSelectionListFragment.adapter != null)
      {
        ListItem listItem = (ListItem)BackupDataSelectionListFragment.adapter.getItem(position);

        if (checkBox.isChecked())
        {
          listItem.setSelected(true);
        }
        else
        {
          listItem.setSelected(false);
        }

        BackupDataSelectionFragment.updateSelectionState(BackupDataSelectionListFragment.instance.hasSelection());
      }
    }
    catch (Exception e)
    {
      LoggerUtil.logException(BackupDataSelectionListFragment.context, Level.SEVERE, e);
    }
  }

}
