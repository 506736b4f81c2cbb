// Stand-in for the host IDE platform: the virtual file systems' URLs and their change topic.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

public final class VirtualFileManager {
  public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("VFS changes", BulkFileListener.class);

  public static String constructUrl(String protocol, String path) {
    return protocol + "://" + path;
  }
}
