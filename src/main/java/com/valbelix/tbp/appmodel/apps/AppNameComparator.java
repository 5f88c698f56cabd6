/*
 * Orders AppMetadata by label, ignoring case; listAppMetadata uses it to sort. The raw Comparator
 * casts, so any other element type throws ClassCastException.
 */
package com.valbelix.tbp.appmodel.apps;

import com.valbelix.tbp.appmodel.domain.AppMetadata;

import java.util.Comparator;

class AppNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      return compareNames((AppMetadata)o1, (AppMetadata)o2);
    }
    public int compareNames(AppMetadata one, AppMetadata two) {
      return one.aname.compareToIgnoreCase(two.aname);
    }
}
