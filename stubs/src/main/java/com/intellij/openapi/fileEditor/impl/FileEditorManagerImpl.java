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
  public static final com.intellij.openapi.util.Key<Boolean> DUMB_AWARE = com.intellij.openapi.util.Key.create("DUMB_AWARE");

  private final List<FileEditor> editors = new ArrayList<>();
  private final EditorsSplitters splitters = new EditorsSplitters();

  /** The files opened through this manager, with the client each was opened for ("client:path"). */
  public final List<String> openRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

  @Override
  public FileEditor[] openFile(com.intellij.openapi.vfs.VirtualFile file, boolean focusEditor) {
    openRequests.add(com.intellij.codeWithMe.ClientId.Companion.getCurrent().getValue() + ":" + file.getPath());
    return super.openFile(file, focusEditor);
  }

  public void openEditor(FileEditor editor) {
    editors.add(editor);
  }

  @Override
  public FileEditor getSelectedEditor() {
    // This is the last editor passed to openEditor, whereas the platform tracks which editor is
    // actually selected.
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
    /**
     * This always gives null here, while the platform gives the current editor window.
     */
    public EditorWindow getCurrentWindow() {
      return null;
    }
  }

  public static class EditorWindow {
    /**
     * This always gives null, while the platform gives the window's tabbed pane.
     */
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
