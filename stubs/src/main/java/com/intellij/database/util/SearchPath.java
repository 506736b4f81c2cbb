// Stand-in for the host IDE platform: the current database and schema of a console.
package com.intellij.database.util;

import java.util.List;

public class SearchPath {
  private final List<ObjectPath> elements;

  public SearchPath(List<ObjectPath> elements) {
    this.elements = elements;
  }

  public List<ObjectPath> getElements() {
    return elements;
  }
}
