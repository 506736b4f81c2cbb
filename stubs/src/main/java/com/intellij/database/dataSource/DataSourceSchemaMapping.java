// Stand-in for the host IDE platform: matches namespaces against an introspection scope.
package com.intellij.database.dataSource;

import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.util.TreePattern;

public final class DataSourceSchemaMapping {
  /** A database matches when the pattern names it (or names none); a schema likewise. */
  public static boolean matches(TreePattern scope, BasicNamespace namespace) {
    if (namespace instanceof BasicSchema) return scope.schemas() == null || scope.schemas().contains(namespace.getName());
    if (namespace instanceof BasicDatabase) return scope.databases() == null || scope.databases().contains(namespace.getName());
    return false;
  }
}
