// Stand-in for the host IDE platform: a pattern of databases/schemas to introspect (null names: all).
package com.intellij.database.util;

import java.util.Set;

public record TreePattern(Set<String> databases, Set<String> schemas) {
  public static final TreePattern ALL = new TreePattern(null, null);
}
