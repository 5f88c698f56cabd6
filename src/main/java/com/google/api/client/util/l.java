/*
 * Exposes one field of an object as a map entry, so writing the entry's value also writes that
 * field. The key is the field's name, lower-cased when the map ignores case.
 */
package com.google.api.client.util;

import java.util.AbstractMap;
import java.util.Locale;

/**
 * Entry of a field map for one field: setting its value writes the field of the data object.
 */
final class l extends AbstractMap.SimpleEntry<String, Object> {
  /** Field map. */
  private final k a;
  /** Field information. */
  private final FieldInfo b;

  l(k map, FieldInfo fieldInfo, Object value) {
    // With a case-insensitive map the key is the lower-cased field name, as its lookups expect.
    super(map.b.getIgnoreCase() ? fieldInfo.getName().toLowerCase(Locale.US) : fieldInfo.getName(),
        value);
    a = map;
    b = fieldInfo;
  }

  @Override
  public Object setValue(Object value) {
    // checkNotNull throws on a null value before anything is written. The field is written before
    // the entry, so if writing the field fails, the entry keeps its old value.
    b.setValue(a.a, Preconditions.checkNotNull(value));
    return super.setValue(value);
  }
}
