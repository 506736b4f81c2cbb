// Stand-in for the host IDE platform: the history of opened editors.
package com.intellij.openapi.fileEditor.impl;

public final class EditorHistoryManager {
  /** Marks a non-local file that still belongs in the editor history. */
  public interface IncludeInEditorHistoryFile {
  }
}
