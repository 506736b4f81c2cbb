// Stand-in for the host IDE platform: a database or schema of the model.
package com.intellij.database.model.basic;

public interface BasicNamespace extends BasicElement {
  String getName();

  boolean isCurrent();
}
