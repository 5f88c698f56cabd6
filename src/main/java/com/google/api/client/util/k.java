package com.google.api.client.util;

import java.util.AbstractMap;
import java.util.Set;

/**
 * Implementation of {@link java.util.Map} for a data object using its field dictionary
 * {@link FieldInfo} in {@link ClassInfo}.
 */
final class k extends AbstractMap<String, Object> {

  /** Data object. */
  final Object a;

  /** Data class information. */
  final ClassInfo b;

  k(Object data, boolean ignoreCase) {
    this.a = data;
    b = ClassInfo.of(data.getClass(), ignoreCase);
    // Enum data classes are rejected with IllegalArgumentException.
    Preconditions.checkArgument(!b.isEnum());
  }

  @Override
  public Set<Entry<String, Object>> entrySet() {
    return a();
  }

  @Override
  public boolean containsKey(Object key) {
    // A field holding null counts as absent, as do non-String keys and names with no field.
    return get(key) != null;
  }

  @Override
  public Object get(Object key) {
    Object result = null;
    if (key instanceof String) {
      FieldInfo fieldInfo = b.getFieldInfo((String) key);
      if (fieldInfo != null) {
        result = fieldInfo.getValue(a);
      }
    }
    return result;
  }

  @Override
  public Object put(String key, Object value) {
    return a(key, value);
  }

  public Object a(String name, Object value) {
    FieldInfo fieldInfo = b.getFieldInfo(name);
    // Unknown names throw rather than being added, and null values are refused, so put can never
    // clear a field.
    Preconditions.checkNotNull(fieldInfo, "no field of key " + name);
    Object oldValue = fieldInfo.getValue(a);
    fieldInfo.setValue(a, Preconditions.checkNotNull(value));
    return oldValue;
  }

  /** Returns the set of field entries. */
  public n a() {
    return new n(this);
  }
}
