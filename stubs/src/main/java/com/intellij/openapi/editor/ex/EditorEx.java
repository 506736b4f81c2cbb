// Stand-in for the host IDE platform: an editor with its scroll pane.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

import javax.swing.JScrollPane;

public interface EditorEx extends Editor {
  JScrollPane getScrollPane();

  /** The file shown, if any. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }

  default com.intellij.openapi.actionSystem.DataContext getDataContext() {
    return com.intellij.openapi.actionSystem.DataContext.EMPTY_CONTEXT;
  }

  /** Where an offset is drawn (the origin here: no layout). */
  default java.awt.Point offsetToXY(int offset) {
    return new java.awt.Point(0, 0);
  }
}
