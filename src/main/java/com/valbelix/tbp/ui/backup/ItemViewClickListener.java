/*
 * Tap handler for a data-selection row's icon area: it flips the row's checkbox and the row's
 * selection together, then pushes that list's selection state to BackupDataSelectionFragment.
 */
package com.valbelix.tbp.ui.backup;

import android.view.View;
import android.widget.CheckBox;

import com.valbelix.tbp.R;
import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.util.LoggerUtil;

import java.util.logging.Level;

class ItemViewClickListener implements View.OnClickListener
{
  final BackupDataSelectionListFragment owner;

  ItemViewClickListener(BackupDataSelectionListFragment owner)
  {
    this.owner = owner;
  }

  @Override public void onClick(View view)
  {
    int position = -1;
    CheckBox checkBox = null;

    try
    {
      // the tapped view is the row's icon container; the checkbox sits beside it in the row
      checkBox = (CheckBox)((View)view.getParent()).findViewById(R.id.imagecheckboxlistcontaier_image_status_checkbox);
      // The tapped view's tag carries the row position; a missing or non-numeric tag, or a missing
      // checkbox, is logged and nothing changes.
      position = Integer.parseInt(view.getTag().toString());

      if (BackupDataSelectionListFragment.adapter != null)
      {
        ListItem listItem = (ListItem)BackupDataSelectionListFragment.adapter.getItem(position);

        // The checkbox's current state decides the toggle, and the item is set to the new state,
        // so the two match afterwards even if they differed before. Example: a checked box leaves
        // the item unselected and the box unchecked.
        if (checkBox.isChecked())
        {
          listItem.setSelected(false);
          checkBox.setChecked(false);
        }
        else
        {
          listItem.setSelected(true);
          checkBox.setChecked(true);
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
