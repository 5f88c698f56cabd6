package com.google.api.client.util;

import java.util.ArrayList;

/**
 * Collects values of a single component type and builds an array of them.
 */
class d {
  /** List of the values for the array. */
  final ArrayList<Object> b = new ArrayList<Object>();

  /** Class of each element in the array. */
  final Class<?> a;

  d(Class<?> componentType) {
    this.a = componentType;
  }

  Object a() {
    return Types.toArray(b, a);
  }

  void a(Class<?> componentType, Object value) {
    // The type must be the very Class given at construction; a subclass, or int.class against
    // Integer.class, fails this identity check.
    Preconditions.checkArgument(componentType == this.a);
    this.b.add(value);
  }
}
