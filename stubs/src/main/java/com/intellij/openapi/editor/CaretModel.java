// Stand-in for the host IDE platform: an editor's caret.
package com.intellij.openapi.editor;

public interface CaretModel {
  LogicalPosition getLogicalPosition();

  /** The caret's offset in the document (the start here). */
  default int getOffset() {
    return 0;
  }
}
