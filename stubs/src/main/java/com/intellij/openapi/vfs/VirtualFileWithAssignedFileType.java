// Stand-in for the host IDE platform: a file that says its own file type.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;

public interface VirtualFileWithAssignedFileType {
  FileType getAssignedFileType();
}
