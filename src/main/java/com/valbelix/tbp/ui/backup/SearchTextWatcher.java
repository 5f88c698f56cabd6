/*
 * Text watcher that refilters the data-selection list on each edit by passing the whole current
 * text to BackupDataSelection.filter; the before and after callbacks do nothing.
 */
package com.valbelix.tbp.ui.backup;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher
{
  final BackupDataSelectionFragment owner;

  SearchTextWatcher(BackupDataSelectionFragment owner)
  {
    this.owner = owner;
  }

  @Override public void afterTextChanged(Editable arg0)
  {
  }

  @Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
  {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    BackupDataSelection.filter(s.toString());
  }

}
