// Stand-in for the host IDE platform: a text editor.
package com.intellij.openapi.editor;

public interface Editor {
  /** The caret (at the start here). */
  default CaretModel getCaretModel() {
    return () -> new LogicalPosition(0, 0, false);
  }

  /** The project of the editor, if any. */
  default com.intellij.openapi.project.Project getProject() {
    return null;
  }

  default javax.swing.JComponent getComponent() {
    return null;
  }

  default javax.swing.JComponent getContentComponent() {
    return getComponent();
  }

  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  /** Without folding or soft wraps a visual position is the logical one. */
  default LogicalPosition visualToLogicalPosition(VisualPosition position) {
    return new LogicalPosition(position.line, position.column, false);
  }
}
