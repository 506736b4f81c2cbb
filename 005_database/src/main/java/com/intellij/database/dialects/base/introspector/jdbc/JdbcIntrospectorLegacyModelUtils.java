/*
 * Casts a model element's child family of one kind to the caller's element type, so Java callers
 * get a typed naming family without an unchecked cast of their own.
 */
package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModMixinElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModNamingFamily;
import org.jetbrains.annotations.Nullable;

public final class JdbcIntrospectorLegacyModelUtils {
  private JdbcIntrospectorLegacyModelUtils() {
  }

  /** The element's children family of the kind, or null when the element has none. */
  @SuppressWarnings("unchecked")
  public static <T extends BasicModNamedElement> @Nullable ModNamingFamily<T> familyOf(BasicModElement element, ObjectKind kind) {
    // Elements that are not mixin elements give null rather than failing. The cast is unchecked,
    // so a wrong T only shows up once an element is read from the family.
    return element instanceof BasicModMixinElement m ? (ModNamingFamily<T>)m.familyOf(kind) : null;
  }
}
