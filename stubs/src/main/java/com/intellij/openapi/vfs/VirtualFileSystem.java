// Stand-in for the host IDE platform: a virtual file system, named by its URL protocol.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
  public abstract String getProtocol();
}
