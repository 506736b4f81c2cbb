// Stand-in for the host IDE platform: the documents of open files (none are cached here).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.WeakHashMap;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();
  private final Map<VirtualFile, Document> cached = new WeakHashMap<>();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public synchronized VirtualFile getFile(Document document) {
    for (Map.Entry<VirtualFile, Document> e : cached.entrySet()) {
      if (e.getValue() == document) return e.getKey();
    }
    return null;
  }

  public synchronized Document getCachedDocument(VirtualFile file) {
    return cached.get(file);
  }

  /** Binds the document to the file, as loading the file's text does; the application's binding listeners are told. */
  public void cacheDocument(VirtualFile file, Document document) {
    VirtualFile old;
    synchronized (this) {
      old = getFile(document);
      cached.put(file, document);
    }
    com.intellij.openapi.application.ApplicationManager.getApplication().getMessageBus()
      .syncPublisher(com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener.TOPIC).fileDocumentBindingChanged(document, old, file);
  }
}
