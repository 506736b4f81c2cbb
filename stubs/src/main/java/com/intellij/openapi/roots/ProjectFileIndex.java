// Stand-in for the host IDE platform: tells whether a file lies under a content root or a library root (paths added by the caller).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectFileIndex {
  public final List<String> contentRoots = new CopyOnWriteArrayList<>();
  public final List<String> libraryRoots = new CopyOnWriteArrayList<>();

  public boolean isInContent(VirtualFile file) {
    return under(contentRoots, file);
  }

  public boolean isInLibrary(VirtualFile file) {
    return under(libraryRoots, file);
  }

  private static boolean under(List<String> roots, VirtualFile file) {
    String path = file.getPath();
    for (String root : roots) {
      if (path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/")) return true;
    }
    return false;
  }
}
