// Stand-in for the host IDE platform: one named step of an object path.
package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;

public class ObjectPart {
  private final String name;
  private final ObjectKind kind;
  private final boolean quoted;

  public ObjectPart(String name, ObjectKind kind, boolean quoted) {
    this.name = name;
    this.kind = kind;
    this.quoted = quoted;
  }

  public String getName() {
    return name;
  }

  public ObjectKind getKind() {
    return kind;
  }

  public boolean isQuoted() {
    return quoted;
  }
}
