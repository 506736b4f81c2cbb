// Stand-in for the host IDE platform: a file of the virtual file system.
package com.intellij.openapi.vfs;

public abstract class VirtualFile extends com.intellij.openapi.util.UserDataHolderBase {
  public abstract String getName();

  public abstract String getPath();

  public String getPresentableUrl() {
    return getPath();
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public long getLength() {
    return 0;
  }

  public VirtualFileSystem getFileSystem() {
    return null;
  }

  public String getUrl() {
    return VirtualFileManager.constructUrl("file", getPath());
  }

  public byte[] contentsToByteArray() throws java.io.IOException {
    try (java.io.InputStream in = getInputStream()) {
      return in.readAllBytes();
    }
  }

  public boolean isWritable() {
    return false;
  }

  public boolean isDirectory() {
    return false;
  }

  public boolean isValid() {
    return true;
  }

  public VirtualFile getParent() {
    return null;
  }

  public VirtualFile[] getChildren() {
    return new VirtualFile[0];
  }

  public long getModificationStamp() {
    return 0;
  }

  public long getTimeStamp() {
    return 0;
  }

  public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) {
  }

  public void rename(Object requestor, String newName) throws java.io.IOException {
  }

  public java.io.InputStream getInputStream() throws java.io.IOException {
    return new java.io.ByteArrayInputStream(new byte[0]);
  }

  public java.io.OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws java.io.IOException {
    throw new UnsupportedOperationException();
  }

  public void setBinaryContent(byte[] content, long newModificationStamp, long newTimeStamp) throws java.io.IOException {
  }

  public void setBinaryContent(byte[] content, long newModificationStamp, long newTimeStamp, Object requestor) throws java.io.IOException {
  }

  @Override
  public String toString() {
    return "VirtualFile: " + getPath();
  }
}
