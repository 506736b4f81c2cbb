// Stand-in for the host IDE platform: the text of a file open in the IDE.
package com.intellij.openapi.editor;

public interface Document {
  CharSequence getImmutableCharSequence();

  default long getModificationStamp() {
    return 0;
  }
}
