// Stand-in for the host IDE platform: a project's open file editors.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;

public abstract class FileEditorManager {
  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManagerImpl.class);
  }

  public abstract FileEditor getSelectedEditor();

  public abstract FileEditor[] getAllEditors();

  /** The selected editor's text editor, if it is one. */
  public com.intellij.openapi.editor.Editor getSelectedTextEditor() {
    return getSelectedEditor() instanceof TextEditor textEditor ? textEditor.getEditor() : null;
  }

  /** Opens the file for the current client: the open editors of the file (none made here). */
  public FileEditor[] openFile(com.intellij.openapi.vfs.VirtualFile file, boolean focusEditor) {
    return java.util.Arrays.stream(getAllEditors()).filter(e -> file.equals(e.getFile())).toArray(FileEditor[]::new);
  }

  public java.util.List<FileEditor> openFileEditor(FileEditorNavigatable descriptor, boolean focusEditor) {
    return java.util.List.of(openFile(descriptor.getFile(), focusEditor));
  }
}
