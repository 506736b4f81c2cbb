// Stand-in for the host IDE platform: an editor of a file.
package com.intellij.openapi.fileEditor;

public interface FileEditor extends com.intellij.openapi.util.UserDataHolder {
  default com.intellij.openapi.vfs.VirtualFile getFile() {
    return null;
  }

  default javax.swing.JComponent getComponent() {
    return null;
  }

  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
  }
}
