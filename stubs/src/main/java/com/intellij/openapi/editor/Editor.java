// Stand-in for the host IDE platform: a text editor.
package com.intellij.openapi.editor;

public interface Editor {
  default javax.swing.JComponent getComponent() {
    return null;
  }
}
