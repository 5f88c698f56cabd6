package com.google.api.client.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterator over the field entries of a generic data object, followed by its unknown-key entries.
 */
final class o implements Iterator<Map.Entry<String, Object>> {
  /** Generic data. */
  final GenericData a;
  /** Field iterator. */
  private final Iterator<Map.Entry<String, Object>> c;
  /** Unknown iterator. */
  private final Iterator<Map.Entry<String, Object>> d;
  /** Whether the field entries are exhausted. */
  private boolean b;

  o(GenericData data, n fieldEntries) {
    this.a = data;
    this.c = fieldEntries.a();
    this.d = data.unknownFields.entrySet().iterator();
  }

  public Map.Entry<String, Object> a() {
    // Field entries come first; b flips only when next() finds them exhausted, after which
    // unknown-key entries follow.
    if (!b) {
      if (c.hasNext()) {
        return c.next();
      }
      b = true;
    }
    return d.next();
  }

  // Iterator methods:

  public Map.Entry<String, Object> next() {
    return a();
  }

  public boolean hasNext() {
    return c.hasNext() || d.hasNext();
  }

  public void remove() {
    // Goes to the iterator that produced the last entry, which holds because b changes only inside
    // next().
    if (b) {
      d.remove();
    } else {
      c.remove();
    }
  }
}
