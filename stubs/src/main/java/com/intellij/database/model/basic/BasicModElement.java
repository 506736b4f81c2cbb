// Stand-in for the host IDE platform: an element type of the database model.
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModNamingFamily;

public interface BasicModElement extends BasicElement {
  /** The element's details, by name (type, position, key columns...). */
  void setProperty(String name, Object value);

  Object getProperty(String name);

  BasicModElement getParent();

  ObjectKind getKind();
}
