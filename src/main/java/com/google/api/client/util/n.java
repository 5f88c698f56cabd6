/*
 * Presents the non-null fields of a field map's data object as a set of entries. Iteration comes
 * from the field iterator, while size, clear and isEmpty read or null the fields directly.
 */
package com.google.api.client.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Set of the entries of the non-null fields of a field map.
 */
final class n extends AbstractSet<Map.Entry<String, Object>> {

  /** Field map. */
  final k a;

  n(k map) {
    this.a = map;
  }

  public m a() {
    return new m(a);
  }

  @Override
  public Iterator<Map.Entry<String, Object>> iterator() {
    return a();
  }

  @Override
  public int size() {
    int counter = 0;
    // Reads every field in name order on each call, so the count is recomputed rather than cached.
    for (String name : a.b.names) {
      if (a.b.getFieldInfo(name).getValue(a.a) != null) {
        counter++;
      }
    }
    return counter;
  }

  @Override
  public void clear() {
    for (String name : a.b.names) {
      // Nulling a field removes it from this set, because only non-null fields count as entries.
      a.b.getFieldInfo(name).setValue(a.a, null);
    }
  }

  @Override
  public boolean isEmpty() {
    for (String name : a.b.names) {
      if (a.b.getFieldInfo(name).getValue(a.a) != null) {
        return false;
      }
    }
    return true;
  }
}
