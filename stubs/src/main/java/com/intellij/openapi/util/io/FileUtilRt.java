// Stand-in for the host IDE platform: file size limits.
package com.intellij.openapi.util.io;

public final class FileUtilRt {
  /** Files above this many bytes are too large to open in an editor. */
  public static final long LARGE_FOR_CONTENT_LOADING = 20L * 1024 * 1024;

  public static boolean isTooLarge(long length) {
    return length > LARGE_FOR_CONTENT_LOADING;
  }
}
