// Stand-in for the host IDE platform: the local file system; its files are the disk's files.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Objects;

public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByIoFile(new File(path));
  }

  public VirtualFile findFileByIoFile(File file) {
    return file.exists() ? new LocalFile(file.getAbsoluteFile()) : null;
  }

  private static final class LocalFile extends VirtualFile {
    private final File file;

    LocalFile(File file) {
      this.file = file;
    }

    @Override
    public String getName() {
      return file.getName();
    }

    @Override
    public String getPath() {
      return file.getPath().replace(File.separatorChar, '/');
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof LocalFile other && Objects.equals(file, other.file);
    }

    @Override
    public int hashCode() {
      return file.hashCode();
    }
  }
}
