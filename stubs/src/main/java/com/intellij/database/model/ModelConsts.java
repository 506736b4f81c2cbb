// Stand-in for the host IDE platform: model constants.
package com.intellij.database.model;

import java.util.List;

public final class ModelConsts {
  /** Marks a missing name. */
  public static final String NO_NAME = "";
  public static final Iterable<ObjectKind> TABLE_OR_VIEW_KINDS = List.of(ObjectKind.TABLE, ObjectKind.VIEW);
}
