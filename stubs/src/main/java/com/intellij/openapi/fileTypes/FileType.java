// Stand-in for the host IDE platform: a kind of file, by name.
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();

  default String getDefaultExtension() {
    return "";
  }

  default boolean isBinary() {
    return false;
  }
}
