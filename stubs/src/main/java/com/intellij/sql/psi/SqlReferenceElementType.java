// Stand-in for the host IDE platform: the element type of a reference: what it points at.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public record SqlReferenceElementType(ObjectKind targetKind) {
  public ObjectKind getTargetKind() {
    return targetKind;
  }
}
