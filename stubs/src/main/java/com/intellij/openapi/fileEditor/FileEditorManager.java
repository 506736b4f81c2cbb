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
}
