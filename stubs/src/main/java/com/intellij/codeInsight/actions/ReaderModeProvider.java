// Stands in for the host IDE platform: the reader-mode provider; only its mode enum is used.
package com.intellij.codeInsight.actions;

public interface ReaderModeProvider {
  enum ReaderMode { LIBRARIES, READ_ONLY, LIBRARIES_AND_READ_ONLY }
}
