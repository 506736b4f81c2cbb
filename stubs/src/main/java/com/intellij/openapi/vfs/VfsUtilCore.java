// Stand-in for the host IDE platform: virtual file helpers.
package com.intellij.openapi.vfs;

import java.io.File;

public class VfsUtilCore {
  public static File virtualToIoFile(VirtualFile file) {
    return new File(file.getPath().replace('/', File.separatorChar));
  }
}
