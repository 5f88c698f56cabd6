package com.google.api.client.googleapis.xml.atom;

/**
 * Builds a comma-separated list of fields with nested selections. Example:
 * {@code entry,link(@rel,@href,@type)}.
 */
class a {

  /** Number of fields added. */
  int a;

  StringBuilder b = new StringBuilder();

  void a(String name) {
    // The first field gets no leading comma; every later one is preceded by one, so the counter
    // must only grow.
    if (++a != 1) {
      b.append(',');
    }
    b.append(name);
  }

  void a(String name, a child) {
    a(name);
    boolean isSingleField = child.a == 1;
    // A child with exactly one field is joined by a slash instead of parentheses, e.g. "link/@rel"
    // versus "link(@rel,@href)".
    b.append(isSingleField ? '/' : '(');
    b.append(child.b);
    if (!isSingleField) {
      b.append(')');
    }
  }
}
