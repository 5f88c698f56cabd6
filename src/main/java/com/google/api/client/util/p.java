package com.google.api.client.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Set of the field entries and unknown-key entries of a generic data object.
 */
final class p extends AbstractSet<Map.Entry<String, Object>> {

  /** Generic data. */
  final GenericData a;

  /** Field entry set. */
  private final n b;

  p(GenericData data) {
    this.a = data;
    // The field view uses the same case sensitivity as the data object's class info, so keys
    // resolve alike in both views.
    b = new k(data, data.classInfo.getIgnoreCase()).a();
  }

  @Override
  public Iterator<Map.Entry<String, Object>> iterator() {
    return new o(a, b);
  }

  @Override
  public int size() {
    // Unknown-key count plus non-null field count, recomputed on each call.
    return a.unknownFields.size() + b.size();
  }

  @Override
  public void clear() {
    a.unknownFields.clear();
    b.clear();
  }
}
