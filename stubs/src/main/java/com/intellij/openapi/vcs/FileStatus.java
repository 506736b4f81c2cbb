// Stand-in for the host IDE platform: the version-control status of a file; the statuses are constants of this interface.
package com.intellij.openapi.vcs;

public interface FileStatus {
  FileStatus NOT_CHANGED = () -> "NOT_CHANGED";
  FileStatus MODIFIED = () -> "MODIFIED";
  FileStatus ADDED = () -> "ADDED";
  FileStatus DELETED = () -> "DELETED";
  FileStatus UNKNOWN = () -> "UNKNOWN";
  FileStatus IGNORED = () -> "IGNORED";

  String getId();
}
