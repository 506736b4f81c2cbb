// Stand-in for the host IDE platform: where a C/C++ file belongs and how it was parsed.
package com.jetbrains.cidr.lang.daemon;

public enum ProjectSourceLocationKind {
  PROJECT_OR_LIBRARY_SOURCE,
  PROJECT_OR_LIBRARY_PARSED_WITH_ERROR,
  PROJECT_OR_LIBRARY_NOT_PARSED,
  OUT_OF_PROJECT_OR_LIBRARY_SOURCE,
  OUT_OF_PROJECT_OR_LIBRARY_PARSED_WITH_ERROR,
  OUT_OF_PROJECT_OR_LIBRARY_NOT_PARSED,
  UNKNOWN
}
