// Stand-in for the host IDE platform: metadata helpers.
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;

public final class MetaDataUtil {
  /** The dotted name of the element under its parents, e.g. db.schema.table. */
  public static String qName(BasicModNamedElement element) {
    BasicModElement parent = element.getParent();
    return parent instanceof BasicModNamedElement p ? qName(p) + "." + element.getName() : element.getName();
  }
}
