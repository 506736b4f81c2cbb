// Stand-in for the host IDE platform: told when a document is bound to another file, or unbound.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileDocumentBindingListener {
  com.intellij.util.messages.Topic<FileDocumentBindingListener> TOPIC = new com.intellij.util.messages.Topic<>(FileDocumentBindingListener.class);

  void fileDocumentBindingChanged(Document document, VirtualFile oldFile, VirtualFile file);
}
