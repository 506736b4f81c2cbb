// Stand-in for the host IDE platform: which client an editor belongs to.
package com.intellij.openapi.editor;

import com.intellij.codeWithMe.ClientId;

import java.util.Map;
import java.util.WeakHashMap;

public final class ClientEditorManager {
  private static final Map<Editor, ClientId> owners = new WeakHashMap<>();

  public static synchronized void assignClientId(Editor editor, ClientId clientId) {
    if (clientId == null) owners.remove(editor);
    else owners.put(editor, clientId);
  }

  public static synchronized ClientId getClientId(Editor editor) {
    return owners.get(editor);
  }
}
