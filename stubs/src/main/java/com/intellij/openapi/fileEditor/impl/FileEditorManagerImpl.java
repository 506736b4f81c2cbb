// Stand-in for the host IDE platform: the file editors a project has open, the last opened one selected.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.ui.tabs.impl.JBTabsImpl;

import java.util.ArrayList;
import java.util.List;

@Service(Service.Level.PROJECT)
public class FileEditorManagerImpl extends FileEditorManager {
  private final List<FileEditor> editors = new ArrayList<>();
  private final EditorsSplitters splitters = new EditorsSplitters();

  public void openEditor(FileEditor editor) {
    editors.add(editor);
  }

  @Override
  public FileEditor getSelectedEditor() {
    return editors.isEmpty() ? null : editors.get(editors.size() - 1);
  }

  @Override
  public FileEditor[] getAllEditors() {
    return editors.toArray(new FileEditor[0]);
  }

  public EditorsSplitters getSplitters() {
    return splitters;
  }

  public static class EditorsSplitters {
    public EditorWindow getCurrentWindow() {
      return null;
    }
  }

  public static class EditorWindow {
    public EditorTabbedContainer getTabbedPane() {
      return null;
    }
  }

  public static class EditorTabbedContainer {
    public JBTabsImpl getTabs() {
      return null;
    }
  }
}
