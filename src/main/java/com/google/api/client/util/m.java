package com.google.api.client.util;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterator over the entries of the non-null fields of a field map.
 */
final class m implements Iterator<Map.Entry<String, Object>> {
  /** Field map. */
  final k a;
  /** Current field index. */
  private int b = -1;
  /** Whether the next field is ready. */
  private boolean f;
  /** Next field value. */
  private Object d;
  /** Next field info if {@link #d} is not {@code null}, otherwise {@code null}. */
  private FieldInfo c;
  /** Field info of last returned value ({@link #next()} or {@link #a()}). */
  private FieldInfo g;
  /** Whether {@link #remove()} was already called. */
  private boolean e;

  m(k map) {
    this.a = map;
  }

  public Map.Entry<String, Object> a() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    g = c;
    Map.Entry<String, Object> result = new l(a, g, d);

    // reset cached values
    f = false;
    d = c = null;
    e = false;
    return result;
  }

  // Iterator methods:

  public Map.Entry<String, Object> next() {
    return a();
  }

  public boolean hasNext() {
    // Repeated hasNext calls reuse the cached field; only the first call after next() advances the
    // index.
    if (!f) {
      f = true;
      d = null;
      // Skips fields whose value is null and stops with d null once every name has been visited.
      while (d == null) {
        if (++b >= a.b.names.size()) {
          break;
        }
        c = a.b.getFieldInfo(a.b.names.get(b));
        d = c.getValue(a.a);
      }
    }
    return d != null;
  }

  public void remove() {
    // Allowed once per returned entry; it clears the field by writing null into it rather than
    // deleting anything.
    Preconditions.checkState(g != null && !e);
    e = true;
    g.setValue(a.a, null);
  }
}
